package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The state of a game's servers: the reply's data holds optPush, showStatus and the servers with their states.
 */
public class ZoneStatusScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public ZoneStatusScene(String gameId) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : "");
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/zonestatus";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
