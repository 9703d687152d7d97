package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * Roles of the current game for RoleSwitchPopup's horizontal list. Mode 2 keeps only the common
 * roles (f_common == 1). When there are roles, one more cell follows them showing the manage text;
 * the popup opens account management for it.
 */
public class RoleChooseAdapter extends BaseAdapter {
    private final Context context;
    private List<Role> roles = new ArrayList<>();
    private String manageText;
    private int currentIndex = 0;

    public RoleChooseAdapter(Context context, int mode) {
        this.context = context;
        List<Role> list = new ArrayList<>();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            for (Role role : RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId)) {
                if (mode != 2 || role.f_common == 1) {
                    list.add(role);
                }
            }
        }
        setRoles(list, mode);
    }

    public void setRoles(List<Role> roles, int mode) {
        this.roles = roles != null ? roles : new ArrayList<Role>();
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

    /** Marks the role with this id as current; an unknown or empty id marks the first role. */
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
        return roles.isEmpty() ? 0 : roles.size() + 1;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.role_item, parent, false);
        }
        TextView name = convertView.findViewById(R.id.roleName);
        ImageView icon = convertView.findViewById(R.id.roleIcon);
        ImageView check = convertView.findViewById(R.id.check);
        if (position < roles.size()) {
            Role role = roles.get(position);
            name.setText(role.f_roleName);
            icon.setVisibility(View.VISIBLE);
            ImageViewLoader.loadInto(role.f_roleIcon, icon);
            check.setVisibility(position == currentIndex ? View.VISIBLE : View.GONE);
        } else {
            name.setText(manageText);
            icon.setVisibility(View.GONE);
            check.setVisibility(View.GONE);
        }
        return convertView;
    }
}
