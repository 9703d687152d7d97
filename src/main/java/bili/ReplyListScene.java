package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for one page of the replies to a comment, sent as /moment/replylist (command inferred
 * from the moment module's other scenes). fromIds joins the reply ids already shown with "|"; the
 * page starts after fromId and nextParam. The reply holds "parentComment" (first page), "list" and
 * "hasMore", read by ReplyRecyclerAdapter.
 */
public class ReplyListScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public ReplyListScene(long commentId, String fromIds, long fromId, String nextParam) {
        requestParams.put("commentId", commentId);
        requestParams.put("fromIds", fromIds);
        requestParams.put("fromId", fromId);
        requestParams.put("nextParam", nextParam);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/replylist";
    }
}
