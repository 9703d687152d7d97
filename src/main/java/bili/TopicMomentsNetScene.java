package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for one page of a topic's moments, sent as /moment/topicmoments (command inferred from
 * the moment module's other scenes). The page starts after fromId / fromTime; fromIds joins the
 * ids already shown with "|". The reply is read by the caller's callback.
 */
public class TopicMomentsNetScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public TopicMomentsNetScene(int gameId, long userId, long topicId, long fromId, long fromTime, String fromIds, int tagId) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("topicId", topicId);
        params.put("fromId", fromId);
        params.put("fromTime", fromTime);
        params.put("fromIds", fromIds);
        params.put("tagId", tagId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/topicmoments";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
