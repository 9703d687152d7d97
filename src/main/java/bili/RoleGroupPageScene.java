/*
 * Builds the parameters for a "/game/getnextgradegroups" request from the current account, a role,
 * a group and a page.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoleGroupPageScene extends LegacyNetScene{


    private Map<String, Object> params = new HashMap<>();

    public RoleGroupPageScene(long roleId,  long roleGroupId, int page) {
        PlatformAccountInfo platformAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        // userId is sent only when account info is available; otherwise the key is absent.
        if(platformAccount!=null) {
            params.put("userId",platformAccount.userId);
        }
        params.put("roleId", roleId);
        params.put("groupId", roleGroupId);
        // The page is sent one higher than passed, so a caller's 0 becomes 1.
        params.put("page", page+1);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getnextgradegroups";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // Returns 0 whatever the result, without reading the response.
        return 0;
    }
}
