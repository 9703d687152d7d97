package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds a game role to the user's roles, or takes it off again (the role list, the account and
 * role management screens).
 */
public class RoleAddScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    /**
     * @param op 1 to add the role, 0 to take it off
     */
    public RoleAddScene(int gameId, long roleId, String uin, String roleName, int op, int areaId, int serverId,
            String level) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("uin", uin);
        params.put("roleName", roleName);
        params.put("type", op);
        params.put("areaId", areaId);
        params.put("serverId", serverId);
        params.put("level", level);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/addrole";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The screens that sent it update their rows from the callback.
        return result == 0 && returnCode == 0 ? 0 : -1;
    }
}
