package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Reports the live state of an anchor's room: 1 when the stream starts, 2 when it stops. The caller's callback reads the reply.
 */
public class LiveStatusRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public LiveStatusRequest(String appId, long groupId, int status) {
        super();
        this.params.put("appId", appId);
        this.params.put("groupId", groupId);
        this.params.put("status", status);
    }

    @Override
    public String getSceneCmd() {
        return "/game/setlivestatus";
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
