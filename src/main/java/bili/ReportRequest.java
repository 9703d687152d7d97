/*
 * Sends a report request to the "/report/report" scene command. The constructor puts the reported
 * user id, type, reason, origin key and game id into a map, and getRequestParams returns that map.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportRequest extends com.tencent.gamehelper.netscene.LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public ReportRequest(String reportUserId, int type, int reason, String originKey, int gameId) {

        params.put("reportUserId", reportUserId);
        params.put("type", type);
        params.put("reason", reason);
        params.put("originKey", originKey);
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The reply is ignored, and 0 is returned whatever the result.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/report/report";
    }
}
