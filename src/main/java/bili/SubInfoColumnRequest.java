/*
 * Network request for "/game/subinfocolumn": columnId, type and the current gameId go into the map
 * that getRequestParams returns, and onNetEnd returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubInfoColumnRequest extends LegacyNetScene {
    private Map<String, Object> params;

    public SubInfoColumnRequest(long columnId, int type) {
        params = new HashMap<>();
        params.put("columnId", columnId);
        params.put("type", type);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to 0 when no current game is set, so gameId is always sent.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/subinfocolumn";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
