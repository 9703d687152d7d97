/*
 * Builds the "/play/switchrole" request from a game id and a uin passed in directly, without
 * reading the account manager. onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SwitchRoleScene2 extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public SwitchRoleScene2(long gameId, String uin) {
        // The game id is stored as a long, unlike the int ids that the other scenes send.
        params.put("gameId", gameId);
        params.put("uin", uin);
    }

    @Override
    public String getSceneCmd() {
        return "/play/switchrole";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
