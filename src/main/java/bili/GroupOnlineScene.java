/*
 * Builds the request for command "/game/grouponlines". Each constructor fills one parameter map
 * with the current platform account's userId and token, plus a role id, a group id and a page
 * number. getRequestParams hands back that same map, and onNetEnd returns 0 without reading the
 * response. A null platform account makes either constructor throw a NullPointerException.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupOnlineScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GroupOnlineScene(long roleId, long groupId, int page) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);

        params.put("roleId", roleId);
        params.put("groupId", groupId);
        params.put("page", page);
    }

    @Override
    public String getSceneCmd() {
        return "/game/grouponlines";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    /**
     * The role id comes from f_belongToRoleId and the group id from the friendship's f_roleId.
     */
    public GroupOnlineScene(RoleFriendShip roleFriendShip, int page) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);

        params.put("roleId", roleFriendShip.f_belongToRoleId);
        params.put("groupId", roleFriendShip.f_roleId);
        params.put("page", page);
    }

    @Override
    protected int onNetEnd(int errorCode, int errorCodeExt, String errorMsg, JSONObject resp) {
        return 0;
    }
}
