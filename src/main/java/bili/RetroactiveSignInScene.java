package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs the role in late for a past day (month is 1-based); the server counts it against the
 * month's late sign-ins.
 */
public class RetroactiveSignInScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public RetroactiveSignInScene(long roleId, int year, int month, int day) {
        params.put("roleId", roleId);
        params.put("year", year);
        params.put("month", month);
        params.put("day", day);
        // gameId is sent only when a current game is known, as with the other sign-in requests.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            params.put("gameId", gameItem.f_gameId);
        }
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/retroactivesignin";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }
}
