/*
 * Binds a list of Role objects to item_role_list rows in one of two modes. In normal mode the
 * verify button is active for unverified accounts and the logged-in account shows a badge. In edit
 * mode checkboxes appear, the verify text is disabled, and tapping a row toggles that Role's
 * isChoosed. Rows are recycled through a ConvertViewHolder kept in the view's tag, so every bind
 * must reset any view state an earlier role may have changed. Selection lives on the Role objects
 * themselves; after each toggle the whole list goes to the listener.
 */
package bili;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;

public class RoleListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this initial list. If it passes null, getCount reports 0 rows.
     */
    private List<Role> roles = new ArrayList<Role>();
    private RoleListener listener;
    private boolean editMode = false;

    public RoleListAdapter(Context context, List<Role> roles, RoleListener listener) {
        this.context = context;
        this.roles = roles;
        this.listener = listener;
    }

    /**
     * Does not refresh by itself; rows already shown keep their old mode until the adapter is
     * notified or the rows are rebound.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    @Override
    public int getCount() {
        return roles != null ? roles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check is made beyond the list's own; a bad position throws.
        return roles.get(position);
    }

    /**
     * Caches the row's child views. nameMaxWidth records the layout's original limit so each bind
     * can restore it before narrowing it again.
     */
    public static class ConvertViewHolder {
        CircleImageView avatar;
        TextView nameText;
        TextView accountText;
        ImageView loginBadge;
        TextView verifyText;
        ImageView checkBox;
        View root;
        int nameMaxWidth;

        public ConvertViewHolder(View root) {
            this.avatar = (CircleImageView) root.findViewById(R.id.role_avatar_view);
            this.nameText = (TextView) root.findViewById(R.id.role_name_view);
            this.accountText = (TextView) root.findViewById(R.id.role_acc_type_view);
            this.loginBadge = (ImageView) root.findViewById(R.id.role_login_badge_view);
            this.verifyText = (TextView) root.findViewById(R.id.role_verify_btn);
            this.checkBox = (ImageView) root.findViewById(R.id.role_check_box);
            this.nameMaxWidth = this.nameText.getMaxWidth();
            this.root = root;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConvertViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_role_list, null);
            viewHolder = new ConvertViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConvertViewHolder) convertView.getTag();
        }
        final Role role = roles.get(position);
        ImageViewLoader.loadWithOptions(role.f_roleIcon, viewHolder.avatar, ConfigHolder.primaryConfig);
        // String concatenation turns a null field into the text "null". The uin is shown for
        // isQQAccount roles and the role name for all others.
        if (role.isQQAccount()) {
            viewHolder.nameText.setText("" + role.f_uin);
        } else if (role.isWeChatAccount()) {
            viewHolder.nameText.setText("" + role.f_roleName);
        } else {
            viewHolder.nameText.setText("" + role.f_roleName);
        }

        // Recycled rows may still carry the 110 dp limit from an earlier role, so the original
        // width is restored before the check below.
        viewHolder.nameText.setMaxWidth(viewHolder.nameMaxWidth);
        if (editMode == false) {
            viewHolder.verifyText.setText(role.f_hasVerified == 0 ? "登录验证" : "(已验证)");
            // Only an unverified isWeChatAccount role that is the logged-in account (f_isLoginUin
            // == 1) gets the narrower 110 dp name.
            if (role.f_hasVerified == 0 && role.isWeChatAccount() && role.f_isLoginUin == 1) {
                viewHolder.nameText.setMaxWidth(DensityUtil.dp2px(context, 110.0F));
            }
        } else {
            viewHolder.verifyText.setText(role.f_hasVerified == 0 ? "(未验证)" : "(已验证)");
        }

        // Steam accounts always show the verified label in either mode, but the colour and enabled
        // state below still follow f_hasVerified.
        if (role.isSteamAccount()) {
            viewHolder.verifyText.setText("(已验证)");
        }

        // A new listener is set on each bind, so a recycled row always reports the role it is
        // showing now.
        viewHolder.verifyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onRoleSelected(role);
                }

            }
        });

        // Builds the type label; any role that is neither isQQAccount nor isWeChatAccount is
        // labelled steam. A QQ role with f_isLoginUin and f_isUnbindUin both 1 shows "QQ |
        // 已被绑定为小号".
        StringBuilder strBuilder = new StringBuilder();
        if (role.isQQAccount()) {
            strBuilder.append("QQ");
        } else if (role.isWeChatAccount()) {
            strBuilder.append("微信");
        } else {
            strBuilder.append("steam");
        }
        if (role.f_isLoginUin == 1 && role.f_isUnbindUin == 1) {
            strBuilder.append(" | 已被绑定为小号");
        }

        viewHolder.accountText.setText(strBuilder.toString());

        // In edit mode the verify text is never clickable; only its colour shows whether the
        // account is verified.
        if (editMode == true) {

            if (role.f_hasVerified == 1) {
                viewHolder.verifyText.setEnabled(false);
                // Verified accounts get the FC7 colour when isCFTypeGatherGame is true, and
                // #00fff6 otherwise.
                if (GameManager.isCFTypeGatherGame()) {
                    viewHolder.verifyText.setTextColor(context.getResources().getColor(R.color.FC7));
                } else {
                    viewHolder.verifyText.setTextColor(Color.parseColor("#00fff6"));
                }
                viewHolder.verifyText.setBackground(null);
            } else {
                viewHolder.verifyText.setEnabled(false);
                viewHolder.verifyText.setTextColor(context.getResources().getColor(R.color.FC35));
                viewHolder.verifyText.setBackground(null);
            }

            // The logged-in account cannot be selected in edit mode
            if (role.f_isLoginUin == 1) {
                viewHolder.loginBadge.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setEnabled(false);
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkBox.setEnabled(true);
                viewHolder.loginBadge.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            // In normal mode the checkbox is hidden. An unverified account gets an enabled button
            // with a background resolved from the current skin's theme attribute.
            viewHolder.checkBox.setVisibility(View.GONE);
            if (role.f_hasVerified == 1) {
                viewHolder.verifyText.setEnabled(false);
                if (GameManager.isCFTypeGatherGame()) {
                    viewHolder.verifyText.setTextColor(context.getResources().getColor(R.color.FC7));
                } else {
                    viewHolder.verifyText.setTextColor(Color.parseColor("#00fff6"));
                }
                viewHolder.verifyText.setBackground(null);
            } else {
                viewHolder.verifyText.setEnabled(true);
                viewHolder.verifyText.setTextColor(context.getResources().getColor(R.color.FC9));
                viewHolder.verifyText.setBackgroundResource(SkinThemeManager.getInstance().resolveResourceId(R.attr.CommonButtonLargeShapeBg, context));
            }

            if (role.f_isLoginUin == 1) {
                viewHolder.loginBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.loginBadge.setVisibility(View.GONE);
            }
        }

        // The selected state is set in both modes, so a checkbox shows the right state when edit
        // mode is turned back on.
        if (role.isChoosed) {
            viewHolder.checkBox.setSelected(true);
        } else {
            viewHolder.checkBox.setSelected(false);
        }

        // In edit mode a click toggles the selection of any account other than the logged-in one
        viewHolder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside edit mode a row click does nothing.
                if (editMode == true) {
                    if (role.f_isLoginUin != 1) {
                        if (role.isChoosed == true) {
                            role.isChoosed = false;
                        } else {
                            role.isChoosed = true;
                        }
                        // Rebinding every row updates the checkbox. The listener gets the whole
                        // list and must read isChoosed to find the selection.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onRolesLoaded(roles);
                        }
                    }
                }
            }
        });

        return convertView;
    }

}
