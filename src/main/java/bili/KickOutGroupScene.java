/*
 * Sends a request to /game/kickoutbtgroup to remove kickRoleId from a group, on behalf of roleId,
 * in the given game. The response is not read, and onNetEnd always returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KickOutGroupScene extends LegacyNetScene {

    private Map<String, Object> params;

    public KickOutGroupScene(int gameId, long groupId, long roleId, long kickRoleId) {
        // The map is built once, and getRequestParams hands back the same instance on every call.
        params = new HashMap();
        params.put("gameId", gameId);
        params.put("groupId", groupId);
        params.put("roleId", roleId);
        params.put("kickRoleId", kickRoleId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int id, int errCode, String errMsg, JSONObject response) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/kickoutbtgroup";
    }

}
