/*
 * Request for the /game/specialonlines command, built from either a RoleFriendShip or raw role and
 * group ids. Both constructors put the platform account's user id and token plus four query values
 * into one map. getRequestParams returns that map unchanged. onNetEnd returns 0 without reading
 * the response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpecialOnlinesScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    /**
     * @param ship 角色关系
     * @param type 类型
     * @param page 分页
     */
    public SpecialOnlinesScene(RoleFriendShip ship, int type, int page) {
        // The account info is used with no null check, so it must be available when the scene is
        // created.
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        // From a relationship, f_belongToRoleId is sent as roleId and f_roleId as groupId.
        params.put("roleId", ship.f_belongToRoleId);
        params.put("groupId", ship.f_roleId);
        params.put("type", type);
        params.put("page", page);
    }

    /**
     * @param roleId  角色ID
     * @param groupId 组ID
     * @param type    类型
     * @param page    分页
     */
    public SpecialOnlinesScene(long roleId, long groupId, int type, int page) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        params.put("type", type);
        params.put("page", page);
    }

    @Override
    protected int onNetEnd(int ret, int errCode, String errMsg, JSONObject data) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/specialonlines";
    }
}
