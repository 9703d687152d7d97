/*
 * Builds a request for the /circle/forbiddencirclemoment command. The constructor fills the
 * parameter map once, and getRequestParams returns that same field on every call. onNetEnd ignores
 * the response and returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class ForbidCircleMomentScene extends LegacyNetScene{

    private Map<String, Object> requestParams = new HashMap<>();

    public ForbidCircleMomentScene(long cleId, long gameId, long forbiddenUserId, String reasonType,
        String forbiddenTime, long momentId) {
        requestParams.put("cleId", cleId);
        requestParams.put("gameId", gameId);
        requestParams.put("reasonType", reasonType);
        // The reason is always sent as an empty string, so only reasonType carries the chosen
        // value.
        requestParams.put("reason", "");
        requestParams.put("forbiddenUserId", forbiddenUserId);
        requestParams.put("forbiddenTime", forbiddenTime);
        requestParams.put("momentId", momentId);
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/forbiddencirclemoment";
    }
}
