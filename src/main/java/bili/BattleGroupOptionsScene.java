/*
 * Builds a network request for the command path "/game/getbtgroupoptions" that carries a game id,
 * a role id and a group id. The constructor fills the parameter map once, and the LegacyNetScene
 * base reads it through getRequestParams. onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BattleGroupOptionsScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public BattleGroupOptionsScene(int gameId, long roleId, long groupId) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("groupId", groupId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getbtgroupoptions";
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
