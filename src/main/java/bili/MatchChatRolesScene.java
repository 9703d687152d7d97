/*
 * Sends userId and friendRoleId to /game/matchchatroles. onNetEnd ignores the response and returns
 * 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MatchChatRolesScene extends LegacyNetScene {
    /**
     * Package-private, so other classes in bili can add keys before the request is sent.
     */
    Map<String, Object> params = new HashMap<>();

    @Override
    protected int onNetEnd(int netId, int errCode, String msg, JSONObject js) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/matchchatroles";
    }

    public MatchChatRolesScene(long userId, long friendRoleId) {
        params.put("userId", userId);
        params.put("friendRoleId", friendRoleId);
    }
}
