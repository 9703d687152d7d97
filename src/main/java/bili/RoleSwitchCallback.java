/*
 * Ends the role info request started by checkCurrentRoleChange: whatever the error code, it posts
 * a RoleCheckTask to the presenter's main-thread handler.
 */
package bili;

import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

class RoleSwitchCallback implements NetEndListener {
    final BaseChatPresenter presenter;
    final Role role;

    RoleSwitchCallback(BaseChatPresenter presenter, Role role) {
        this.presenter = presenter;
        this.role = role;
    }

    @Override
    public void onNetEnd(int errCode, int tag, String errMsg, JSONObject params, Object arg) {
        this.presenter.uiHandler.post(new RoleCheckTask(this));
    }
}
