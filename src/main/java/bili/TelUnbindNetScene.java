package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Unbinds the phone number telNum from the account. The caller's callback reads the reply.
 */
public class TelUnbindNetScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public TelUnbindNetScene(String telNum) {
        params.put("telNum", telNum);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/telunbind";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return result == 0 && returnCode == 0 ? 0 : -1;
    }
}
