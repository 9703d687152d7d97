/*
 * A network request for the /user/managesubscribe command whose only parameter is the given user
 * id, boxed as a Long.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ManageSubscribeRequest extends LegacyNetScene {
    private Map<String, Object> requestParams;

    public ManageSubscribeRequest(long userId) {
        this.requestParams = new HashMap<>();
        this.requestParams.put("userId", Long.valueOf(userId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Returns the field itself, not a copy.
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/managesubscribe";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String message, JSONObject response) {
        // Returns 0 without reading the response.
        return 0;
    }
}
