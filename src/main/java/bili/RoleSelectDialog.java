/*
 * Shows a role picker. bind fills the title, forwards action-button taps to the listener given to
 * the constructor, and builds a role adapter over the list from setRoles. setRoles must come
 * before bind, since the adapter takes the roles only when it is built.
 */
package bili;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.tencent.gamehelper.model.Role;

import java.util.List;

//选择角色的自定义对话框:
public class RoleSelectDialog extends AbstractViewFactory {
    private View.OnClickListener clickListener;
    ServiceLocator.RoleListAdapter adapter;
    List<Role> roles;

    public RoleSelectDialog(Context ctx, View.OnClickListener listener) {
        super(ctx, ResLayout.dialogRoleSelect);
        clickListener = listener;
    }

    @Override
    protected void bind(ConvertViewHolder vh, boolean first) {
        vh.setText(ResId.title, "请选择发消息的角色");
        vh.findView(ResId.actionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the button do nothing.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        ListView lv = (ListView) vh.findView(ResId.roleList);
        lv.setAdapter(adapter = ServiceLocator.getDialogFactory().createRoleAdapter(getContext(), roles, null));
    }

    /**
     * Returns null until bind has created the adapter.
     */
    public Role getSelectedRole() {
        if (adapter != null) {
            return adapter.getSelectedRole();
        } else {
            return null;
        }
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }
}
