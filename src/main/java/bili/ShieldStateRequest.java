package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Reads whether messages from an app friend are shielded (data.shield 1). The caller's callback reads the reply.
 */
public class ShieldStateRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public ShieldStateRequest(String friendUserId) {
        super();
        this.params.put("friendUserId", friendUserId);
    }

    @Override
    public String getSceneCmd() {
        return "/user/getshield";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, final int returnCode, String msg, final JSONObject data) {
        return 0;
    }
}
