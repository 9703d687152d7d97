/*
 * Sends a user id, account id, message type and notify flag to the "/user/setoffacc" command as a
 * LegacyNetScene. The constructor fills the request map once, getRequestParams returns it, and
 * onNetEnd ignores the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetOffAccountScene extends LegacyNetScene {
    private Map<String, Object> params;

    public SetOffAccountScene(String userId, int accountId, String messageType, int notify) {
        params = new HashMap();
        params.put("userId", userId);
        // accountId and notify are stored as boxed Integers; messageType is stored as given,
        // including null.
        params.put("accountId", accountId);
        params.put("messageType", messageType);
        params.put("notify", notify);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setoffacc";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
