/*
 * Network request for the "/near/getcurrentblackbox" command that sends its parameter map and
 * ignores the response, returning 0 from onNetEnd whatever the result.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CurrentBlackBoxScene extends LegacyNetScene {
    /**
     * Never filled, so each request goes out with no parameters.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/near/getcurrentblackbox";
    }

    @Override
    protected int onNetEnd(int reqId, int errCode, String msg, JSONObject responseJson) {
        return 0;
    }
}
