package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for one page of a moment's forwards, sent as /moment/forwardlist; the page starts after
 * fromId / fromTime, the lastId and lastTime of the page before (0 for the first page). The reply
 * is read by the pager that sends it (FeedCommentPager).
 */
public class ForwardListScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public ForwardListScene(long userId, long momentId, long fromId, long fromTime) {
        requestParams.put("userId", userId);
        requestParams.put("momentId", momentId);
        requestParams.put("fromId", fromId);
        requestParams.put("fromTime", fromTime);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/forwardlist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The pager reads the list and the cursors.
        return 0;
    }
}
