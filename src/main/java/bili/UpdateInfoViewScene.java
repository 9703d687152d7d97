/*
 * Network scene for /game/updateinfoview that sends an info id plus the game id of AccountMgr's
 * current game; onNetEnd ignores the response and returns 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateInfoViewScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public UpdateInfoViewScene(long infoId) {
        params.put("iInfoId", infoId);
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to 0 when no current game is set; the id is read once, at construction, not
        // when the request is sent.
        params.put("gameId", gameInfo != null ? gameInfo.f_gameId : 0);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/updateinfoview";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
