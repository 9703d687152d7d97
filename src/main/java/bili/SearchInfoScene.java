/*
 * Builds the "/game/searchinfo" request for a keyword and a page, tagged with the current game's
 * id. The reply is ignored and onNetEnd returns 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchInfoScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public SearchInfoScene(String keyword, int page) {
        params.put("keyword", keyword);
        params.put("page", page);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // When no current game is selected, the gameId is sent as 0.
        params.put("gameId", gameItem == null ? 0 : gameItem.f_gameId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/searchinfo";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
