/*
 * Requests the schedule list of a game, filtered by event and club id strings, sending parameters
 * built once in the constructor.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleListScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();
    public ScheduleListScene(long gameId, String eids, String clubids, long start, long end, int type, int history) {
        params.put("gameId", gameId);
        // Null id strings are sent as empty strings.
        params.put("eIds", eids != null ? eids : "");
        params.put("clubIds", clubids != null ? clubids : "");
        // end is sent as lastTime, and type is sent as needTag.
        params.put("lastTime", end);
        params.put("needTag", type);
        params.put("history",history);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getschedulelist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // Returns 0 whatever the server answers.
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }
}
