package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds a role to the user's account on the server, for a role bound on this device.
 */
public class RoleBindScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public RoleBindScene(String userId, long roleId) {
        params.put("userId", userId);
        params.put("roleId", roleId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/bindrole";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
