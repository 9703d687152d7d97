/*
 * A request for the /user/validateweixin command carrying the given code and commid strings
 * unchanged; onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ValidateWeixinRequest extends LegacyNetScene {
    private Map<String, Object> requestParams;

    public ValidateWeixinRequest(String code, String commid) {
        this.requestParams = new HashMap<>();
        // A null argument is stored as a null entry, since HashMap allows null values.
        this.requestParams.put("code", code);
        this.requestParams.put("commid", commid);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/validateweixin";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String message, JSONObject response) {
        return 0;
    }
}
