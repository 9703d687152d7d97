/*
 * Builds a like request for one comment under "/moment/likecomment", sending game, user, role,
 * comment id and type as given except for roleId; the response is not handled.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LikeCommentScene extends LegacyNetScene {
    protected Map<String, Object> params = new HashMap<>();

    public LikeCommentScene(final int gameId, final long userId, final long roleId, final long commentId, final int type) {
        this.params.put("gameId", gameId);
        this.params.put("userId", userId);
        // A roleId of -1 is sent as 0; any other value, including other negative ones, goes
        // through unchanged.
        this.params.put("roleId", roleId == -1L ? 0L : roleId);
        this.params.put("commentId", commentId);
        this.params.put("type", type);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/likecomment";
    }

    @Override
    protected int onNetEnd(final int seq, final int errCode, final String errMsg, final JSONObject data) {
        return 0;
    }

}
