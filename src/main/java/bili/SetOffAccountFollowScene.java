/*
 * Network request for "/user/setoffaccfollow" that sends the user id, account id and follow value
 * given to the constructor; onNetEnd returns 0 and ignores the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetOffAccountFollowScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();
    public SetOffAccountFollowScene(String userId, int accountId, int follow) {
        requestParams.put("userId", userId);
        requestParams.put("accountId", accountId);
        // The follow value is sent as the int given, with no range check.
        requestParams.put("follow", follow);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setoffaccfollow";
    }

    @Override
    protected int onNetEnd(int reqId, int errCode, String msg, JSONObject responseJson) {
        return 0;
    }
}
