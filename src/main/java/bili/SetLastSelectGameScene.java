/*
 * Sends the user's last selected game, with the account's user id, to the server. The reply is
 * ignored, and onNetEnd always returns 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetLastSelectGameScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SetLastSelectGameScene(long msgTime, int gameId) {
        params.put("gameId", gameId);
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // Without a platform account, userId is the integer 0 rather than an empty string.
        params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : Integer.valueOf(0));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setuserlastselectgame";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        return 0;
    }
}
