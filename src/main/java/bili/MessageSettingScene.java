package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Reads the message setting (shield, notify, mute) of a friend (type "friend") or a group (type "group"); SetMessageScene writes it. The caller's callback reads the reply.
 */
public class MessageSettingScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public MessageSettingScene(int gameId, long roleId, long targetId, String type) {
        super();
        this.params.put("gameId", gameId);
        this.params.put("roleId", roleId);
        this.params.put("type", type);
        // The target goes under the key of its type, as in SetMessageScene.
        if ("friend".equals(type)) {
            this.params.put("friendRoleId", targetId);
        } else if ("group".equals(type)) {
            this.params.put("groupId", targetId);
        }
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, final int returnCode, String msg, final JSONObject data) {
        return 0;
    }
}
