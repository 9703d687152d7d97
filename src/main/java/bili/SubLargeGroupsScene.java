/*
 * A network scene for /game/getsublargegroups that sends two long ids as request parameters and
 * ignores the reply, returning 0 from onNetEnd.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

public class SubLargeGroupsScene extends LegacyNetScene {

    private Map<String, Object> requestParams;

    public SubLargeGroupsScene(long roleZoneId, long sessionId) {
        requestParams = new HashMap<>();
        // The parameter names differ from the argument names: roleZoneId is sent as roleId and
        // sessionId as groupId, both boxed as Long.
        requestParams.put("roleId",roleZoneId);
        requestParams.put("groupId", sessionId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getsublargegroups";
    }

    @Override
    protected int onNetEnd(int type, int code, String message, JSONObject response) {
        return 0;
    }
}
