package bili;

import com.tencent.gamehelper.model.Role;

/**
 * Told which role the user picked in a role selector or role-switch dialog.
 */
public interface ProfileParams {
    void onRoleSelected(Role role);
}
