/*
 * Requests /game/getmoneyconfig with the role and game ids as parameters. onNetEnd returns 0
 * without reading the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoneyConfigScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * The ids are stored boxed as Long and Integer.
     */
    public MoneyConfigScene(long roleId, int gameId){
        params.put("roleId", roleId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmoneyconfig";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
