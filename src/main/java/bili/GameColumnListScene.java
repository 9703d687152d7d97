/*
 * Network scene for "/game/listinfoofcolumn" that asks for one page of a column for the current
 * game. Parameters are captured once at construction, and onNetEnd ignores the response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameColumnListScene extends LegacyNetScene {
    private Map<String, Object> params;

    public GameColumnListScene(long columnId, int page) {
        this.params = new HashMap<>();
        // The current game is read when the scene is built, so switching games afterwards does not
        // change this request's gameId.
        this.params.put("gameId", AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        this.params.put("columnId", columnId);
        this.params.put("page", page);
    }
    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/listinfoofcolumn";
    }
}
