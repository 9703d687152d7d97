/*
 * Runs on the main thread once the new role's info request ends, whatever its result. If the chat
 * screen is still attached, it switches the presenter to the new role when that role's
 * f_chatGroupList names this group, and otherwise finishes the activity.
 */
package bili;

import org.json.JSONArray;
import org.json.JSONObject;

class RoleCheckTask implements Runnable {
    final RoleSwitchCallback outer;

    RoleCheckTask(RoleSwitchCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (this.outer.presenter.chatFragment == null || this.outer.presenter.chatFragment.getActivity() == null) {
            return;
        }
        // 新角色在该群中则切换，否则关闭页面
        boolean canChat = false;
        try {
            // A malformed list is swallowed and counts as not being in the group, which closes the
            // page.
            JSONArray array = new JSONArray(this.outer.role.f_chatGroupList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject groupObject = array.optJSONObject(i);
                if (groupObject != null) {
                    long groupId = NumberUtil.getLong(groupObject, "groupId");
                    if (groupId == this.outer.presenter.currentContact.f_roleId) {
                        canChat = true;
                    }
                }
            }
        } catch (Exception e1) {
        }
        if (canChat) {
            this.outer.presenter.switchRole(this.outer.role);
        } else if (this.outer.presenter.chatFragment != null && this.outer.presenter.chatFragment.getActivity() != null) {
            this.outer.presenter.chatFragment.getActivity().finish();
        }
    }
}
