/*
 * Request to /search/gettypes, sent with the current role id and game id read from the account
 * manager when the scene is built. onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchTypesScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public SearchTypesScene() {
        Role role = AccountMgr.getInstance().getCurrentRole();
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();

        // A missing role or game is sent as 0 rather than failing.
        requestParams.put("roleId", role == null ? 0 : role.f_roleId);
        requestParams.put("cGameId", gameInfo == null ? 0 : gameInfo.f_gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/search/gettypes";
    }

    @Override
    protected int onNetEnd(int code, int errorCode, String errorMsg, JSONObject data) {
        return 0;
    }
}
