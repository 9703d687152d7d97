/*
 * Requests comment info for a URL from /game/geturlcommentinfo, sending the URL and the current
 * game's id. onNetEnd returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UrlCommentInfoScene extends LegacyNetScene {

    private Map<String, Object> params;

    public UrlCommentInfoScene(String url) {
        params = new HashMap();
        params.put("url", url);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // The game id is captured once, when the scene is built, and is 0 when there is no current
        // game.
        params.put("gameId", (currentGameInfo != null) ? currentGameInfo.f_gameId : 0);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int id, int errCode, String errMsg, JSONObject response) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/geturlcommentinfo";
    }

}
