/*
 * Network request to /play/getsmobaassists whose parameter map starts empty and is handed out as
 * is by getRequestParams; the response handler does nothing and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmobaAssistsScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/play/getsmobaassists";
    }

    @Override
    protected int onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject responseData) {
        return 0;
    }
}
