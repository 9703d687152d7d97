/*
 * Network request for "/user/verifycaptcha": the constructor fills a parameter map that
 * getRequestParams returns, and onNetEnd returns 0 without reading the response.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class CaptchaVerifyRequest extends LegacyNetScene {
    private Map<String, Object> params;

    public CaptchaVerifyRequest(String userId, String ticket, String randstr, String funcName, String interfaceName) {
        params = new HashMap<>();
        params.put("userId", userId);
        params.put("ticket", ticket);
        params.put("randstr", randstr);
        // Concatenating with "" stores a String even for null input, e.g. a null funcName becomes
        // "null".
        params.put("func", "" + funcName);
        params.put("interface", "" + interfaceName);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/verifycaptcha";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
