package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A role's recent battles in one mode. A roleId of 0 or less asks by the owner's user id (gameUserId) instead.
 */
public class RoleBattleListScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public RoleBattleListScene(long roleId, int mode, long gameUserId) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : "");
        params.put("roleId", roleId);
        params.put("mode", mode);
        params.put("gameUserId", gameUserId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/rolebattlelist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
