package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Authorizes the reading of the user's roles of a game (after a Steam account was added); the caller then reloads the roles.
 */
public class AuthorizeScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public AuthorizeScene(int gameId) {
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
        return "/game/authorize";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
