/*
 * Builds a request for the moment type-label list, keyed by user, game and moment ids sent as
 * longs. The base scene sends the map as given, and this class returns 0 without reading the
 * reply.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class GetAllTypeLabelsRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public GetAllTypeLabelsRequest(long userId, long gameId, long momentId) {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("momentId", momentId);
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getalltypelabellist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int flag, int errorCode, String msg, JSONObject resp) {
        return 0;
    }
}
