/*
 * Requests one page of a circle's member list from /circle/users, using the circle, page, game,
 * member type and keyword passed to the constructor. onNetEnd returns 0 without reading the reply.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleMembersScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CircleMembersScene(long cleId, int page, int memberType, String keyword, int gameId) {
        params.put("cleId", cleId);
        params.put("page", page);
        params.put("gameId", gameId);
        params.put("memberType", memberType);
        params.put("keyWord", keyword);
        // type is always sent as 1, since no constructor argument sets it.
        params.put("type", 1);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/users";
    }

    @Override
    protected int onNetEnd(int code, int errorCode, String errorMsg, JSONObject data) {
        return 0;
    }
}
