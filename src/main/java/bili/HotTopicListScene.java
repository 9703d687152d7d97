/*
 * Network scene for /moment/hottopiclist carrying game id, user id, tag id and the fromIds string;
 * onNetEnd ignores the response and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotTopicListScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    /**
     * The map keeps each value's boxed type: gameId as Integer, userId and tagId as Long, and
     * fromIds as given, even null.
     */
    public HotTopicListScene(int gameId, long userId, long tagId, String fromIds) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("tagId", tagId);
        params.put("fromIds", fromIds);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/hottopiclist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
