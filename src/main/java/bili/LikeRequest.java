package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for "/user/like": likes a user, e.g. a teammate of a nearby battle report.
 */
public class LikeRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public LikeRequest(long friendUserId) {
        params.put("friendUserId", friendUserId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/like";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject data) {
        // The caller marks the liked entry from its callback.
        return 0;
    }
}
