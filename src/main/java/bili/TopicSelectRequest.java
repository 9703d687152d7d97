package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the server that the user picked (or made) a topic for a new moment, sent as
 * /moment/addtopic (command inferred from the topic scenes beside it). The topic keeps its
 * enclosing '#' marks.
 */
public class TopicSelectRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public TopicSelectRequest(String topic, int gameId) {
        params.put("topic", topic);
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/addtopic";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
