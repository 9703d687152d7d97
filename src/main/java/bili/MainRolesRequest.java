/*
 * A network request for the main roles of a game. It carries the current platform user id, the
 * game id and a string of user ids. The parameters are built once at construction, and the
 * response is not read.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainRolesRequest extends LegacyNetScene {
    private Map<String, Object> params;

    public MainRolesRequest(int gameId, String accounts) {
        // The platform account info is read at construction, so a request built before login keeps
        // the user id of that moment.
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params = new HashMap<>();
        params.put("userId", platformAccountInfo.userId);
        params.put("gameId", gameId);
        // The accounts string is sent as given, with no splitting or checking.
        params.put("userIds", accounts);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/mainroles";
    }

    @Override
    protected int onNetEnd(int code, int subCode, String content, JSONObject data) {
        // Returns 0 for every response without using the content or data.
        return 0;
    }
}
