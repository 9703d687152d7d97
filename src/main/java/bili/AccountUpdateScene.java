package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the server that the user's game accounts of a game changed (an account was bound or signed out), so that it refreshes what it keeps for them.
 */
public class AccountUpdateScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public AccountUpdateScene(int gameId) {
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
        return "/user/accountupdate";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
