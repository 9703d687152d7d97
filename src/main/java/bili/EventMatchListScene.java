/*
 * Builds the request parameters for the event match list command; onNetEnd returns 0 without
 * reading the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventMatchListScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    public EventMatchListScene(int gameId, int eventId, int page) {
        requestParams.put("gameId", gameId);
        requestParams.put("eId", eventId);
        // Non-negative pages are shifted by one, so page 0 is sent as 1; a negative page is sent
        // unchanged.
        requestParams.put("page", page >= 0 ? (page + 1) : page);
        requestParams.put("apiVersion", 2);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/geteventmatchlist";
    }

    @Override
    protected int onNetEnd(int code, int statusCode, String desc, JSONObject response) {
        return 0;
    }

}
