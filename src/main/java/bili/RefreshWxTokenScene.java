package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server for fresh WeChat tokens: refreshTokens holds one refresh token, or several
 * joined with "|" (batch). The reply's data maps each refresh token to its new accessToken and
 * refreshToken, which the caller stores.
 */
public class RefreshWxTokenScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public RefreshWxTokenScene(String refreshTokens, boolean batch) {
        params.put("refreshToken", refreshTokens);
        if (batch) {
            params.put("batch", 1);
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/refreshweixintoken";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return result == 0 && returnCode == 0 ? 0 : -1;
    }
}
