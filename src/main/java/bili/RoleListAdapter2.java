/*
 * Binds account roles to adapter rows and switches between a browse mode and a manage mode. In
 * browse mode, tapping a row starts AccountGameRoleListActivity with the role's game id, game name
 * and uin. In manage mode, a tap toggles the chosen flag on the Role object itself and passes the
 * whole list to the listener. setManageMode redraws every row so the arrows and check boxes swap.
 */
package bili;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.game.AccountGameRoleListActivity;
import com.tencent.gamehelper.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RoleListAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list itself, so chosen flags set here are visible to the caller. A null
     * list becomes an empty one.
     */
    private List<Role> roles = new ArrayList<>();
    private RoleListener listener;
    private boolean manageMode = false;


    public RoleListAdapter2(Context context, List<Role> dataList, RoleListener listener) {
        this.context = context;
        if (dataList != null) {
            roles = dataList;
        }
        this.listener = listener;
    }

    public void setManageMode(boolean mode) {
        manageMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a role when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ConvertViewHolder holder = null;
        // Rows are reused: a row is inflated and its holder stored as the tag only when no old
        // view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.roleItem, null);
            holder = new ConvertViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConvertViewHolder) convertView.getTag();
        }
       final Role role = roles.get(position);

        ImageViewLoader.loadWithOptions(role.f_roleIcon, holder.avatar, ConfigHolder.secondaryConfig);
        // The title is looked up again on every bind rather than taken from the holder.
        TextView title = (TextView)ViewFinder.find(convertView, ViewIds3.roleName);
        if (!TextUtils.isEmpty(role.f_roleName)) {
            title.setText(role.f_roleName);
        } else {
            title.setText(role.f_uin);
        }

        // Manage mode hides the arrow. The login role's check box is invisible but keeps its
        // space, while other roles show theirs. Outside manage mode, the check box is removed from
        // layout.
        if (manageMode) {
            holder.arrowIcon.setVisibility(View.GONE);
            if (role.f_isLoginUin == 1) {
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                 holder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }

        if (role.isChoosed) {
            holder.checkBox.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
        }

        // A verified role's label text is set but the label stays hidden. An unverified role shows
        // its label unless its account type is 3.
        if (role.f_hasVerified == 1) { //已验证
            holder.verifiedLabel.setText("(已验证)");
            holder.verifiedLabel.setVisibility(View.GONE);
            holder.verifiedLabel.setTextColor(Color.parseColor("#00fff6"));
        } else { //未验证
            if (role.f_accountType == 3) { //steam
                holder.verifiedLabel.setVisibility(View.GONE);
            } else {
                holder.verifiedLabel.setText("(未验证)");
                holder.verifiedLabel.setVisibility(View.VISIBLE);
                holder.verifiedLabel.setTextColor(context.getResources().getColor(ColorRes4.unverifiedText));
            }
        }

        // The login role cannot be toggled: its check box is disabled here, and the click handler
        // also returns early for it.
        if (role.f_isLoginUin == 1) {
            holder.loginTag.setVisibility(View.VISIBLE);
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setEnabled(true);
            holder.loginTag.setVisibility(View.GONE);
        }

        StringBuilder stringBuilder = new StringBuilder();
        // 账号类型（1 QQ，2 微信，3 steam）
        switch (role.f_accountType) {
            case 1: {
                stringBuilder.append("QQ");
                break;
            }
            case 2: {
                stringBuilder.append("微信");
                break;
            }
            case 3: {
                stringBuilder.append("steam");
                break;
            }
        }
        // 是否被绑定为小号
        if (role.f_isLoginUin == 1 && role.f_isUnbindUin == 1) {
            stringBuilder.append("|已被绑定为小号");
        }
        holder.uidText.setText(stringBuilder.toString());

        // A new listener is set on every bind so that it captures the role at this position. The
        // reused row may have shown another role before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!manageMode) {
                    AccountGameRoleListActivity.start(context, role.f_gameId, role.f_gameName, role.f_uin);
                } else {
                    if (role.f_isLoginUin == 1) {
                        return;
                    }
                    if (role.isChoosed) {
                        role.isChoosed = false;
                    } else {
                        role.isChoosed = true;
                    }
                    // Redraws all rows so the check box shows the new flag, then gives the
                    // listener the full list rather than just the changed role.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onRolesLoaded(roles);
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Caches a row's child views so reused rows skip the lookups. A null view leaves every field
     * null.
     */
    private static class ConvertViewHolder {
        View itemView;
        TextView title;
        TextView uidText;
        TextView verifiedLabel;
        CircleImageView avatar;
        ImageView checkBox;
        ImageView loginTag;
        ImageView arrowIcon;

        public ConvertViewHolder(View convertView) {
            if (convertView == null) {
                return;
            }
            title = (TextView) convertView.findViewById(ViewIds3.roleName);
            uidText = (TextView) convertView.findViewById(ViewIds3.accountDesc);
            avatar = (CircleImageView) convertView.findViewById(ViewIds3.roleIcon);
            checkBox = (ImageView) convertView.findViewById(ViewIds3.check);
            arrowIcon = (ImageView) convertView.findViewById(ViewIds3.arrow);
            loginTag = (ImageView) convertView.findViewById(ViewIds3.loginFlag);
            verifiedLabel = (TextView) convertView.findViewById(ViewIds3.verifyState);
            itemView = convertView;
        }
    }

}
