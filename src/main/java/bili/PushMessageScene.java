/*
 * Requests /game/getpushmessage for a message id. When the given game has a main role, its role
 * id, server id and area id are added. onNetEnd ignores the response.
 */
package bili;

import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushMessageScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    @Override
    protected int onNetEnd(int netId, int errCode, String msg, JSONObject js) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getpushmessage";
    }

    /**
     * gameId is used only to find the role and is not sent itself.
     */
    public PushMessageScene(int messageId, int gameId) {
        params.put("messageId", messageId);
        Role role = RoleManager.getInstance().getMainRoleByGameId(gameId);
        // Without a main role for gameId, only messageId is sent.
        if (role != null) {
            params.put("mainRoleId", role.f_roleId);
            params.put("serverId", role.f_serverId);
            params.put("areaId", role.f_areaId);
        }
    }
}
