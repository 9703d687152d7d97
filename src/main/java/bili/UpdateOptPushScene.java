/*
 * Network scene for "/user/updateoptpushstate" that switches a game's optional push setting on or
 * off for the signed-in platform account. The constructor collects the user id, token, game id and
 * an "on"/"off" value, and onNetEnd returns 0 regardless of the response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateOptPushScene extends LegacyNetScene {

    private Map<String, Object> params;

    public UpdateOptPushScene(String gameId, boolean enabled) {
        this.params = new HashMap<>();
        // The account info must be available when the scene is built, because its userId and token
        // are read immediately.
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", info.userId);
        params.put("token", info.token);
        params.put("gameId", gameId);
        if (enabled)
            params.put("optPush", "on");
        else
            params.put("optPush", "off");
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/updateoptpushstate";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject) {
        return 0;
    }
}
