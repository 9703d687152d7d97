/*
 * Builds the parameters for a request to the moment comment top-cancel command. The map is filled
 * once in a constructor and getRequestParams returns it unchanged. onNetEnd ignores the reply and
 * returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

public class CancelTopCommentScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public CancelTopCommentScene(long cUserId, int gameId, long momentId, long commentId, long roleId, long time, int operate, long oReplyCommentId) {
        requestParams.put("gameId", gameId);
        requestParams.put("cUserId", cUserId);
        requestParams.put("momentId", momentId);
        requestParams.put("commentId", commentId);
        requestParams.put("roleId", roleId);
        requestParams.put("time", time);

        // A zero oReplyCommentId leaves the key out of the request entirely, instead of sending 0.
        if (oReplyCommentId != 0) {
            requestParams.put("oReplyCommentId", oReplyCommentId);
        }

        requestParams.put("operate", operate);
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/topcancelmomentcomment";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    /**
     * Takes the same parameters as the other constructor. When creator is true, it also adds
     * operator set to creator. creator is unboxed when tested, so it must not be null.
     */
    public CancelTopCommentScene(long cUserId, int gameId, long momentId, long commentId, long roleId, long time, int operate, long oReplyCommentId, Boolean creator) {
        requestParams.put("gameId", gameId);
        requestParams.put("cUserId", cUserId);
        requestParams.put("momentId", momentId);
        requestParams.put("commentId", commentId);
        requestParams.put("roleId", roleId);
        requestParams.put("time", time);

        if (oReplyCommentId != 0) {
            requestParams.put("oReplyCommentId", oReplyCommentId);
        }

        requestParams.put("operate", operate);
        if (creator) requestParams.put("operator", "creator");
    }
}
