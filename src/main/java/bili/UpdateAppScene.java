/*
 * Sends the caller-given from value to /app/update. onNetEnd ignores the response and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateAppScene extends LegacyNetScene {
    private String from;
    private Map<String, Object> params = new HashMap<>();

    @Override
    protected int onNetEnd(int netId, int errCode, String msg, JSONObject js) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // from is put into the map on each call, so the key is absent until the first call, and
        // later calls overwrite it with the same value.
        params.put("from", from);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/app/update";
    }

    public UpdateAppScene(String from) {
        this.from = from;
    }
}
