/*
 * Network scene for /game/kickoutuser that carries the kicked user's and role's ids, the message
 * and group ids, and the reason fields; onNetEnd ignores the response and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KickOutUserScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    /**
     * The role id comes first in the signature, before the user id.
     */
    public KickOutUserScene(long beKickRoleId, long beKickUserId, long messageId,
                            long groupId, String reasonType, String reason, String message, String atList) {
        params.put("beKickUserId", beKickUserId);
        params.put("beKickRoleId", beKickRoleId);
        params.put("messageId", messageId);
        params.put("groupId", groupId);
        params.put("reasonType", reasonType);
        params.put("reason", reason);
        params.put("message", message);
        // The mention list is sent under the key links, not atList.
        params.put("links", atList);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/kickoutuser";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
