/*
 * Builds a request for the /game/server command carrying the current account's user ID and token
 * and the given game ID. The parameters are captured once in the constructor, so later account
 * changes don't reach an existing scene. onNetEnd returns 0 for every result and reads nothing
 * from the response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetServerScene extends LegacyNetScene {
    private Map<String, Object> params;

    public GetServerScene(int gameId) {
        super();
        this.params = new HashMap();
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.params.put("userId", accountInfo.userId);
        this.params.put("token", accountInfo.token);
        this.params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/server";
    }

    @Override
    protected int onNetEnd(int netResult, int resultCode, String message, JSONObject response) {
        return 0;
    }
}
