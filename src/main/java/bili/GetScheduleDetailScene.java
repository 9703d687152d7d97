/*
 * Requests the schedule detail for a game id and an mId from "/game/getscheduledetail"; the
 * response is not handled.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetScheduleDetailScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getscheduledetail";
    }

    @Override
    protected int onNetEnd(int seq, int errCode, String errMsg, JSONObject data) {
        // Results and errors are ignored here; 0 is returned for every outcome.
        return 0;
    }

    public GetScheduleDetailScene(long gameId, String mId) {
        params.put("gameId", gameId);
        params.put("mId", mId);
    }
}
