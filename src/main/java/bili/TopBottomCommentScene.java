package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pins or sinks a comment of an information page: opt 1 pin, 2 unpin, 3/5 sink, 4/6 unsink; the page author or a moderator acts as operator.
 */
public class TopBottomCommentScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public TopBottomCommentScene(long userId, int gameId, long commentId, long parentCommentId, long infoId, int opt, Boolean asAuthorOrModerator) {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("commentId", commentId);
        params.put("parentCommentId", parentCommentId);
        params.put("iInfoId", infoId);
        params.put("opt", opt);
        // A null flag counts as false.
        if (Boolean.TRUE.equals(asAuthorOrModerator)) {
            params.put("operator", "creator");
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/topbottominfocomment";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
