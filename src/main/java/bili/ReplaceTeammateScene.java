/*
 * Builds a network request to the "/game/replaceteammate" command. The constructor stores five
 * values in a map, all keyed by their parameter names: game id, group id, role id, seat id and the
 * replacing role id. getRequestParams returns that same map. onNetEnd returns 0 and ignores the
 * response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 替换组队信息的关联人
 **/
public class ReplaceTeammateScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public ReplaceTeammateScene(int gameId, long groupId, long roleId, long seatId, long replaceRoleId) {
        params.put("gameId", gameId);
        params.put("groupId", groupId);
        params.put("roleId", roleId);
        params.put("seatId", seatId);
        params.put("replaceRoleId", replaceRoleId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/replaceteammate";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
