/*
 * Builds the parameter map for the /game/arearoles request. The constructor fills the map once,
 * and getRequestParams returns it unchanged. onNetEnd returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AreaRolesScene extends LegacyNetScene {

    private Map<String, Object> params;

    /**
     * 查询大区角色
     *
     * @param gameId 游戏ID
     * @param uin 账号uin
     * @param areaId 游戏大区ID
     * @param serverId 服务器ID
     */
    public AreaRolesScene(int gameId, String uin, int areaId, int serverId) {
        this.params = new HashMap<>();
        Account self = AccountHelper.getCurrentAccount();
        // With no current account, the user id and token are left out and only the four query
        // values are sent.
        if (self != null) {
            params.put("userId", self.getUserId());
            params.put("token", self.getToken());
            // In isNewCommon mode, a fixed cGameId of 1002 and the account's access token are also
            // sent.
            if (GameManager.isNewCommon()) {
                params.put("cGameId", 1002);
                params.put("accessToken", self.getWxAccessToken());
            }
        }
        params.put("gameId", gameId);
        params.put("uin", uin);
        params.put("areaId", areaId);
        params.put("serverId", serverId);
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
        return "/game/arearoles";
    }
}
