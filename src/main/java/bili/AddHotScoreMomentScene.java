/*
 * Sends a moment id and a score to the "/moment/addhotscoremoment" command as a LegacyNetScene;
 * the map built in the constructor is the request body, and the response is not read.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddHotScoreMomentScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap();

    /**
     * Both values are boxed as Long under the keys "score" and "momentId"; the map is filled once
     * here and returned as-is by getRequestParams.
     */
    public AddHotScoreMomentScene(long momentId, long score) {
        params.put("score", score);
        params.put("momentId", momentId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/addhotscoremoment";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
