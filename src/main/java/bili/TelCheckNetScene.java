package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Checks the phone number telNum against the one bound to the account; the reply tells how many
 * unbinds are left (data.unbindTimes). The caller's callback reads the reply.
 */
public class TelCheckNetScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public TelCheckNetScene(String telNum) {
        params.put("telNum", telNum);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/telcheck";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return result == 0 && returnCode == 0 ? 0 : -1;
    }
}
