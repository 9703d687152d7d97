package bili;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * The roles to choose from in the role switch popup, one 90 dp column each (avatar and name), the
 * chosen one in bold. With a manage text set, one more column after the roles shows it; the popup
 * opens account management when that column is tapped.
 */
public class RoleChooseAdapter extends BaseAdapter {
    private final Context context;
    private List<Role> roles = new ArrayList<>();
    private String manageText;
    private int currentIndex;

    /**
     * Starts with the current game's common roles (f_common 1), as the popup shows them; mode is
     * the popup's list mode, 2 for the role switch popup.
     */
    public RoleChooseAdapter(Context context, int mode) {
        this.context = context;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            List<Role> common = new ArrayList<>();
            for (Role role : RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId)) {
                if (role.f_common == 1) {
                    common.add(role);
                }
            }
            setRoles(common, mode);
        }
    }

    public void setRoles(List<Role> roles, int mode) {
        this.roles = roles == null ? new ArrayList<Role>() : roles;
        if (currentIndex >= this.roles.size()) {
            currentIndex = 0;
        }
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setManageText(String manageText) {
        this.manageText = manageText;
    }

    /** Makes the role with this id (as text) the chosen one; an unknown id chooses the first. */
    public void setCurrentRoleId(String roleId) {
        currentIndex = 0;
        for (int i = 0; i < roles.size(); i++) {
            if (String.valueOf(roles.get(i).f_roleId).equals(roleId)) {
                currentIndex = i;
                break;
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setSelectedIndex(int index) {
        currentIndex = index;
    }

    @Override
    public int getCount() {
        return roles.size() + (manageText != null && !roles.isEmpty() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < roles.size() ? roles.get(position) : manageText;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dpToPx(context, 90),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int avatarSize = DensityUtil.dpToPx(context, 48);
            item.addView(new ImageView(context), new LinearLayout.LayoutParams(avatarSize, avatarSize));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            item.addView(name);
        }
        ImageView avatar = (ImageView) item.getChildAt(0);
        TextView name = (TextView) item.getChildAt(1);
        if (position < roles.size()) {
            Role role = roles.get(position);
            avatar.setVisibility(View.VISIBLE);
            ImageLoader3.loadInto(role.f_roleIcon, avatar);
            name.setText(role.f_roleName);
            name.setTypeface(null, position == currentIndex ? Typeface.BOLD : Typeface.NORMAL);
            name.setTextColor(position == currentIndex ? Color.BLACK : Color.GRAY);
        } else {
            avatar.setVisibility(View.GONE);
            name.setText(manageText);
            name.setTypeface(null, Typeface.NORMAL);
            name.setTextColor(Color.GRAY);
        }
        return item;
    }
}
