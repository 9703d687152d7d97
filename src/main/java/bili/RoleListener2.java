/*
 * Callback interface that receives a Role through onRoleUpdate.
 */
package bili;

import com.tencent.gamehelper.model.Role;

public interface RoleListener2 {
    void onRoleUpdate(Role role);
}
