/*
 * Builds the request for the comment list endpoint: the constructor packs game, user, feed,
 * starting id, starting time and count into a map that getRequestParams returns unchanged for the
 * command path from getSceneCmd.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class CommentListScene3 extends LegacyNetScene {
    private Map<String, Object> params;

    public CommentListScene3(int gameId, long userId, long feedId, long fromId, long fromTime, int num) {
        super();
        params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("userId", userId);
        // The feedId argument is sent under the key momentId.
        params.put("momentId", feedId);
        params.put("fromId", fromId);
        params.put("fromTime", fromTime);
        params.put("num", num);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/commentlist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
