package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds the phone number telNum to the account, with the ticket the SMS code check gave. The
 * caller's callback reads the reply.
 */
public class TelBindNetScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public TelBindNetScene(String telNum, String ticket) {
        params.put("telNum", telNum);
        params.put("ticket", ticket);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/telbind";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return result == 0 && returnCode == 0 ? 0 : -1;
    }
}
