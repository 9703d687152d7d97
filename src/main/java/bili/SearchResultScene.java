/*
 * Builds a typed search request for "/search/getresultbytype" from page, type and keyword, adding
 * the current role id and a game id chosen from the current game and role; the response is not
 * handled.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SearchResultScene(int page, String type, String keyword, int gameId) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Without a current role, roleId 0 is sent.
        long roleId = (null != role) ? role.f_roleId : 0;
        params.put("page", page);
        params.put("roleId", roleId);

        // For current game 1002 the gameId argument is ignored: the role's non-zero gameId wins,
        // else the current game's id is used.
        if (gameItem != null && 1002 == gameItem.f_gameId) {
            if (role != null && role.f_gameId != 0) {
                params.put("gameId", role.f_gameId);
            }
            if (!params.containsKey("gameId")) {
                params.put("gameId", gameItem.f_gameId);
            }
        } else {
            // A gameId of 0 means the current game, or 0 if there is none; e.g. argument 0 with
            // current game 7 sends 7, while argument 5 sends 5.
            int currGameId = (gameItem != null) ? gameItem.f_gameId : 0;
            params.put("gameId", gameId == 0 ? currGameId : gameId);
        }

        params.put("apiVersion", 2);
        params.put("cSystem", "android");
        params.put("keyword", keyword);
        params.put("type", type);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/search/getresultbytype";
    }

    @Override
    protected int onNetEnd(int seq, int errCode, String errMsg, JSONObject data) {
        return 0;
    }
}
