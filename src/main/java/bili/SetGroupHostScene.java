/*
 * Builds a request for the /game/setgrouphost command from four values fixed at construction, and
 * getRequestParams returns them as a map. onNetEnd ignores the codes and the response and returns
 * 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetGroupHostScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<String, Object>();

    public SetGroupHostScene(long roleId, long groupId, long setRoleId, int hostType) {
        // The values are autoboxed, so the three ids are stored as Long and hostType as Integer.
        requestParams.put("roleId", roleId);
        requestParams.put("groupId", groupId);
        requestParams.put("setRoleId", setRoleId);
        requestParams.put("hostType", hostType);
    }

    @Override
    public String getSceneCmd() {
        return "/game/setgrouphost";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String message, JSONObject response) {
        return 0;
    }
}
