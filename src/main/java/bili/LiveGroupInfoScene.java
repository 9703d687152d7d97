/*
 * Requests live group info for one group id through /game/getlivegroupinfo. onNetEnd ignores both
 * errors and the response, returning 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class LiveGroupInfoScene extends LegacyNetScene {

    Map<String, Object> requestParams = new HashMap<>();

    public LiveGroupInfoScene(long groupId) {
        // groupId is autoboxed into the map as a Long.
        requestParams.put("groupId",groupId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getlivegroupinfo";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseObject) {
        return 0;
    }

}
