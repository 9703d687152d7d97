/*
 * Describes a request to the /game/getschedulecalendarlist command for one game over the range
 * from startTime to endTime; onNetEnd returns 0 without using the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleCalendarScene extends LegacyNetScene {

    /**
     * Filled in the constructor and returned unchanged by getRequestParams.
     */
    private Map<String, Object> params = new HashMap<>();

    public ScheduleCalendarScene(int gameId, long startTime, long endTime) {
        params.put("gameId",gameId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
    }
    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getschedulecalendarlist";
    }

    @Override
    protected int onNetEnd(int code, int errCode, String errMsg, JSONObject jsonObject) {
        return 0;
    }
}
