package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Shields (1) or unshields (0) messages from an app friend; a notify of -1 is left out. The caller's callback reads the reply.
 */
public class SetShieldRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public SetShieldRequest(String friendUserId, int shield, int notify) {
        super();
        this.params.put("friendUserId", friendUserId);
        this.params.put("shield", shield);
        if (notify != -1) {
            this.params.put("notify", notify);
        }
    }

    @Override
    public String getSceneCmd() {
        return "/user/setshield";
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
