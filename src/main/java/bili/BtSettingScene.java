/*
 * Network scene for "/near/btsetting" that sends only the current game's id. The response is not
 * read, and onNetEnd returns 0 for every outcome.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BtSettingScene extends LegacyNetScene{

    private Map<String,Object> params = new HashMap<>();

    public BtSettingScene() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to 0 when there is no current game, so the request still carries a gameId
        // key.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/near/btsetting";
    }

    @Override
    protected int onNetEnd(int responseCode, int statusCode, String message, JSONObject data) {
        return 0;
    }
}
