/*
 * Sends the user id, desktop flag and reason to "/app/reportstatus" and reads one flag back from
 * the reply.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class ReportStatusScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    public ReportStatusScene(String userId, int desktop, String reason) {
        requestParams.put("userId", userId);
        requestParams.put("desktop", desktop);
        requestParams.put("reason", reason);
    }

    @Override
    protected int onNetEnd(int seq, int errCode, String errMsg, JSONObject response) {
        // The survey flag is raised only when seq and errCode are both 0 and the reply's "data"
        // object has "survey" equal to 1. A missing field reads as 0, and nothing here ever clears
        // the flag.
        if (seq == 0 && errCode == 0 && response != null) {
            JSONObject json = response.optJSONObject("data");
            if (json == null) return 0;
            if (json.optInt("survey") == 1) {
                SurveyManager.setNeedSurvey(true);
            }
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/app/reportstatus";
    }
}
