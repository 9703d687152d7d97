/*
 * Sends a "/user/telauthcheck" request with the given message and, when present, the phone number;
 * onNetEnd ignores the response and always returns 0.
 */
package bili;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class TelAuthCheckScene extends LegacyNetScene {
    private String message;
    private String telNum;

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    public String getSceneCmd() {
        return "/user/telauthcheck";
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected Map<String, Object> getRequestParams() {
        // A fresh map per call; TextUtils.isEmpty treats null and "" alike, so either drops
        // telNum, while message is sent even when null.
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(this.telNum)) {
            params.put("telNum", this.telNum);
            params.put("message", this.message);
            return params;
        }
        params.put("message", this.message);
        return params;
    }

    public TelAuthCheckScene(String telNum, String message) {
        this.telNum = telNum;
        this.message = message;
    }
}
