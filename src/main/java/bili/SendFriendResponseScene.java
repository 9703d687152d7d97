/*
 * Network scene for "/game/sendresponsefriend". Its parameters are the game id, the proposer and
 * respondent role ids, the request id and the result code, all fixed at construction. The response
 * is not read, and onNetEnd returns 0 for every outcome.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送加好友返回
 */
public class SendFriendResponseScene extends LegacyNetScene {

    private Map<String,Object> params = new HashMap<>();

    public SendFriendResponseScene(int gameId, long proposerRoleId, long respondentRoleId, long requestId, int result) {
        params.put("gameId", gameId);
        params.put("proposerRoleId", proposerRoleId);
        params.put("respondentRoleId", respondentRoleId);
        params.put("requestId", requestId);
        params.put("result", result);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Returns the field itself rather than a copy, so any later change to params would reach
        // the request.
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/sendresponsefriend";
    }

    @Override
    protected int onNetEnd(int responseCode, int statusCode, String message, JSONObject data) {
        return 0;
    }
}
