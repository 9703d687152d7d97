package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sets whether a role's battles are shown to others: flag 1 shows, 0 hides; hide is the other visibility switch sent along.
 */
public class SetGameHideRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SetGameHideRequest(long roleId, int gameId, int flag, int hide) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : "");
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        params.put("flag", flag);
        params.put("hide", hide);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setgamehide";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
