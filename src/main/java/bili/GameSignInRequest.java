/*
 * Builds the parameter map for a sign-in request sent to the "/game/gamesignin" scene command. The
 * map holds the role id, the lottery count under "type" and the lottery key under "date", and also
 * the current game's id when there is one.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameSignInRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GameSignInRequest(long roleId, int lotteryCount, String lotteryKey) {
        params.put("roleId", roleId);
        params.put("type", lotteryCount);
        params.put("date", lotteryKey);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // gameId is left out of the request when the account manager reports no current game.
        if( gameItem != null){
            params.put("gameId", gameItem.f_gameId);
        }
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The reply is not parsed, and 0 is returned for every outcome.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/gamesignin";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }
}
