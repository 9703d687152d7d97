/*
 * Builds the request for the /game/setmessage command, sending a role's shield, notify and mute
 * values for a friend or group target in a game; the response is not processed.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class SetMessageScene extends LegacyNetScene {
    private int gameId;
    private long roleId;
    // friendRoleId for type "friend", groupId for type "group"
    private long targetId;
    private String type;
    private int shield;
    private int notify;
    private int mute;

    public SetMessageScene(int gameId, long roleId, long targetId, int shield, int notify, int mute, String type) {
        this.gameId = gameId;
        this.roleId = roleId;
        this.targetId = targetId;
        this.type = type;
        this.shield = shield;
        this.notify = notify;
        this.mute = mute;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", this.gameId);
        params.put("roleId", this.roleId);
        params.put("type", this.type);
        // -1 marks a field as unset and leaves it out of the request; shield, notify and mute all
        // follow this rule.
        if (this.shield != -1) {
            params.put("shield", this.shield);
        }

        if (this.notify != -1) {
            params.put("notify", notify);
        }


        // type picks the key that targetId is sent under; any other type, or a null type, sends no
        // target at all.
        if ("friend".equals(this.type)) {
            params.put("friendRoleId", this.targetId);
        } else if ("group".equals(this.type)) {
            params.put("groupId", this.targetId);
        }

        if (this.mute != -1) {
            params.put("mute", mute);
        }


        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setmessage";
    }

    @Override
    protected int onNetEnd(int resultType, int resultCode, String message, JSONObject json) {
        // Returns 0 for every result, ignoring the code, message and JSON.
        return 0;
    }
}
