/*
 * Network scene that asks for live group info for one group id. getRequestParams returns the
 * single groupId entry, and onNetEnd returns 0 for every result without reading the response.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class GroupInfoScene2 extends LegacyNetScene {

    Map<String, Object> requestParams;

    public GroupInfoScene2(long groupId) {
        requestParams = new HashMap();
        requestParams.put("groupId", Long.valueOf(groupId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getlivegroupinfo";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
