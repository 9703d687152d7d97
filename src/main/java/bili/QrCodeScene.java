/*
 * Sends the "/game/qrcode" command with no parameters, building a new empty map on each call, and
 * ignores the response by returning 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class QrCodeScene extends LegacyNetScene {
    @Override
    public String getSceneCmd() {
        return "/game/qrcode";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
