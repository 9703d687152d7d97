/*
 * Builds a group talk ban request for the /game/forbiddengrouptalk command. The constructor fills
 * the parameter map once, and getRequestParams returns that same map. onNetEnd ignores the
 * response and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForbidGroupTalkScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap();

    public ForbidGroupTalkScene(long roleId, long groupId, long userId, long fbUserId, String reasonType, String minutes, String message, String links) {
        this.params.put("roleId", Long.valueOf(roleId));
        this.params.put("groupId", Long.valueOf(groupId));
        this.params.put("reasonType", reasonType);
        // The userId argument is sent under the key fbRoleId, while fbUserId is sent under its own
        // name.
        this.params.put("fbRoleId", Long.valueOf(userId));
        this.params.put("fbUserId", Long.valueOf(fbUserId));
        this.params.put("minutes", minutes);
        this.params.put("message", message);
        this.params.put("links", links);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/forbiddengrouptalk";
    }

    @Override
    protected int onNetEnd(int errCode, int resultCode, String resultMsg, JSONObject responseData) {
        return 0;
    }
}
