/*
 * Request for the /game/switchbtgroupstatus command, carrying game, role and group ids and a
 * status value. The map holds no user id or token. onNetEnd returns 0 without reading the
 * response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SwitchBtGroupStatusScene extends LegacyNetScene {

    private Map<String, Object> params;

    /**
     * @param gameId  游戏ID
     * @param roleId  角色ID
     * @param groupId 组ID
     * @param status  状态
     */
    public SwitchBtGroupStatusScene(int gameId, long roleId, long groupId, int status) {
        params = new HashMap<>();

        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        params.put("status", status);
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
        return "/game/switchbtgroupstatus";
    }
}
