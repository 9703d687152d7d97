/*
 * Callback for one chosen role and for a loaded list of roles.
 */
package bili;

import com.tencent.gamehelper.model.Role;

import java.util.List;

public interface RoleListener {
   void onRoleSelected(Role role);

   void onRolesLoaded(List<Role> roles);
}
