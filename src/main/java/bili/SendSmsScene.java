/*
 * Sends a phone number to the server's message-sending command; the request map is built fresh on
 * each getRequestParams call, and onNetEnd ignores the reply and always returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendSmsScene extends LegacyNetScene {
    private String telNum;

    public SendSmsScene(String telNum) {
        this.telNum = telNum;
    }

    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap();
        params.put("telNum", this.telNum);
        return params;
    }

    public String getSceneCmd() {
        return "/user/telsendmessage";
    }

    protected int onNetEnd(int errCode, int businessCode, String errMsg, JSONObject data) {
        return 0;
    }
}
