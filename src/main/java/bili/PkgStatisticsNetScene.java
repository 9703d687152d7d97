package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for "/game/getmoneystatistics": the red packet totals of the current role in a game, shown above the records.
 */
public class PkgStatisticsNetScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public PkgStatisticsNetScene(int gameId) {
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmoneystatistics";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject data) {
        // The callers read the reply from their callbacks.
        return 0;
    }
}
