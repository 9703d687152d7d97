/*
 * Builds the request parameters for the command that cancels a moment comment; the base class
 * reads them through getRequestParams, and onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelMomentCommentScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    public CancelMomentCommentScene(long userId, int gameId, long momentId, long commentId, long roleId, long commentCreateTime, int state, long oReplyCommentId, Boolean isManager) {
        requestParams.put("gameId", gameId);
        requestParams.put("cUserId", userId);
        requestParams.put("momentId", momentId);
        requestParams.put("commentId", commentId);
        requestParams.put("roleId", roleId);
        requestParams.put("time", commentCreateTime);
        // The oReplyCommentId key is sent only for a nonzero id; 0 leaves it out of the request.
        if (oReplyCommentId != 0L) {
            requestParams.put("oReplyCommentId", oReplyCommentId);
        }
        requestParams.put("operate", state);
        // isManager is unboxed here, so a null Boolean throws NullPointerException; true adds
        // operator=creator.
        if (isManager) {
            requestParams.put("operator","creator");
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/bottomcancelmomentcomment";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject result) {
        return 0;
    }
}
