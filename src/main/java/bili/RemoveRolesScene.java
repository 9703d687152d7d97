/*
 * Sends the given game id to the removed-roles command. The parameter map is fixed at
 * construction, and onNetEnd ignores the reply and always returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class RemoveRolesScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap();

    @Override
    protected int onNetEnd(int iRet, int iErrCode, String errMsg, JSONObject jsonObj) {
        return 0;
    }

    public RemoveRolesScene(int gameId) {
        this.requestParams.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/removedroles";
    }
}
