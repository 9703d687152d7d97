/*
 * Holds the game id, user id and token as parameters for the command that lists all topic labels;
 * onNetEnd ignores the response and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicLabelListScene2 extends LegacyNetScene {
    
    /**
     * Filled once in the constructor and returned as the same map on every getRequestParams call.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    
    public TopicLabelListScene2(int gameId, long userId, String token) {
        requestParams.put("gameId", gameId);
        requestParams.put("userId", userId);
        requestParams.put("token", token);
    }
    
    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }
    
    @Override
    public String getSceneCmd() {
        return "/moment/getalltopiclabellist";
    }
    
    @Override
    protected int onNetEnd(int code, int statusCode, String desc, JSONObject response) {
        return 0;
    }
}
