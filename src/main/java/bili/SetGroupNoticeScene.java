/*
 * Network request that sets a group's notice. The constructor stores gameId, roleId, groupId and
 * notice as the parameters for /game/setgroupnotice, and the reply is ignored.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class SetGroupNoticeScene extends LegacyNetScene {

    private Map<String, Object> params;

    public SetGroupNoticeScene(int gameId, long roleId, long groupId, String notice){
        params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        // HashMap accepts a null notice, so null is stored as a value rather than rejected.
        params.put("notice", notice);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setgroupnotice";
    }

    @Override
    protected int onNetEnd(int errCode, int errorCode, String errMsg, JSONObject responseData) {
        return 0;
    }
}
