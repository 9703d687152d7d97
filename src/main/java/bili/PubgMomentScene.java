/*
 * Builds a network request to the "/game/getpubgmoment" command. The constructor stores a friend's
 * user id and role id and a release time in a parameter map, which getRequestParams returns as is.
 * The map is protected, so subclasses can add entries. onNetEnd returns 0 without reading the
 * response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PubgMomentScene extends LegacyNetScene {

    protected Map<String, Object> params;

    public PubgMomentScene(long userId, String roleId, long dtReleaseTime) {
        params = new HashMap<>();

        params.put("friendUserId", userId);
        params.put("friendRoleId", roleId);
        params.put("dtReleaseTime", dtReleaseTime);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getpubgmoment";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseData) {
        return 0;
    }
}
