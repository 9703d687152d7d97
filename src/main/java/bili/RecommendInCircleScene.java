/*
 * Network request for the circle recommend command carrying circle, moment and game ids plus an
 * opera flag. Its parameters are fixed when it is constructed.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecommendInCircleScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();
    public RecommendInCircleScene(long circleId, long gameId, long momentId, boolean recommend) {
        requestParams.put("cleId", circleId);
        requestParams.put("momentId", momentId);
        requestParams.put("gameId", gameId);
        // opera is 1 when recommend is true and 0 when it is false.
        requestParams.put("opera", recommend ? 1: 0);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/recommendincircle";
    }

    @Override
    protected int onNetEnd(int errCode, int errorType, String errorMsg, JSONObject responseData) {
        // The response data is not read, and the method returns 0 for every result.
        return 0;
    }
}
