package bili;

import com.tencent.gamehelper.model.Role;

/**
 * Told which role the user picked in a role switch dialog or list (null when none was picked).
 */
public interface ProfileParams {
    void onRoleSelected(Role role);
}
