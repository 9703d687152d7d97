/*
 * Builds a network request for the /play/dnfforbiddenremind command that carries a target user id
 * and a JSON payload of remind data. The parameter map is filled once in the constructor and is
 * returned unchanged whenever the request is sent.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DnfForbiddenRemindScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap();

    public DnfForbiddenRemindScene(long toUserId, JSONObject jsonObject) {
        this.requestParams.put("userId", toUserId);
        this.requestParams.put("remindInfos", jsonObject);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/play/dnfforbiddenremind";
    }

    /**
     * The response is ignored, and success and error both return 0.
     */
    @Override
    protected int onNetEnd(int errCode, int errorCode, String errorMsg, JSONObject data) {
        return 0;
    }
}
