/*
 * Network scene for "/play/getdnfrole" that fetches one role's card data and caches it. The
 * constructor fixes the request map, including the current role from the account manager; on a
 * successful reply onNetEnd stores the whole data object as the card's extra data.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleCardStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoleCardFetchScene extends LegacyNetScene {
    private HashMap<String, Object> requestParams = new HashMap<>();
    private int gameId;
    private long roleId;

    public RoleCardFetchScene(long userId, long roleId, int gameId) {
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // With no current role, myRoleId is sent as 0.
        long myRoleId = 0;
        if (currentRole != null) {
            myRoleId = currentRole.f_roleId;
        }
        this.requestParams.put("myRoleId", Long.valueOf(myRoleId));
        this.requestParams.put("userId", Long.valueOf(userId));
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.roleId = roleId;
        this.gameId = gameId;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // Storage happens only when result and return code are both 0 and data is present.
        if (returnCode == 0 && result == 0 && data != null) {
            RoleCard roleCardByRoleId = RoleCardManager.getInstance().getRoleCardByRoleId(this.roleId, this.gameId);
            // An existing card keeps its other fields; a new one gets just the role and game ids
            // before the extra data is set.
            if (roleCardByRoleId == null) {
                roleCardByRoleId = new RoleCard();
                roleCardByRoleId.f_roleId = this.roleId;
                roleCardByRoleId.f_gameId = this.gameId;
            }
            roleCardByRoleId.f_extraData = data.toString();
            RoleCardStorage.getInstance().addOrUpdate(roleCardByRoleId);
        }
        // Returns 0 whether or not the reply succeeded.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/play/getdnfrole";
    }
}
