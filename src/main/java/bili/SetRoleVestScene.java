/*
 * Sends the /game/setrolevest command for one role and, on success, copies the new vest into local
 * role storage. The user ID is read from AccountMgr when the object is created, while the game ID,
 * role ID and vest come from the constructor.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetRoleVestScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap();
    private String userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
    private int gameId;
    private long roleId;
    private int vest;

    public SetRoleVestScene(Role role, int vest) {
        super();
        this.gameId = role.f_gameId;
        this.roleId = role.f_roleId;
        this.vest = vest;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // The same map is refilled on each call, so repeated calls send the same four keys with
        // the same values.
        this.params.put("userId", this.userId);
        this.params.put("gameId", this.gameId);
        this.params.put("roleId", this.roleId);
        this.params.put("vest", this.vest);
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setrolevest";
    }

    @Override
    protected int onNetEnd(int netResult, int resultCode, String message, JSONObject response) {
        Role roleByRoleId;
        // Only a zero network result together with a zero result code counts as success.
        if(netResult == 0 && resultCode == 0) {
            roleByRoleId = RoleManager.getInstance().getRoleByRoleId(this.roleId);
            // If RoleManager no longer knows the role, nothing is stored and no event is posted.
            if(roleByRoleId != null) {
                roleByRoleId.f_vest = this.vest;
                RoleStorage.getInstance().addOrUpdate(roleByRoleId);
                // The event fires for any vest other than 1: vest 0 posts ON_ROLE_CHANGE_NOVEST,
                // while vest 1 posts nothing.
                if(roleByRoleId.f_vest != 1) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_ROLE_CHANGE_NOVEST, roleByRoleId);
                }
            }
        }

        // Returns 0 for success and failure alike.
        return 0;
    }
}
