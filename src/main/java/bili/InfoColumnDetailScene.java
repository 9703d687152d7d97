/*
 * Builds the request for the /game/infocolumndetail command from the current game id, read at
 * construction, and the given column id. LegacyNetScene reads the map and path through the
 * overrides, and onNetEnd returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InfoColumnDetailScene
extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public InfoColumnDetailScene(long columnId) {
        this.params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        this.params.put("columnId", columnId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/infocolumndetail";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String message, JSONObject response) {
        return 0;
    }
}
