/*
 * Sends an approve or reject decision on one circle application to /circle/approve. The
 * constructor builds every parameter, and onNetEnd returns 0 without reading the reply.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleApproveScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CircleApproveScene(int gameId, long cleId, long applyId, boolean success, String reason) {
        params.put("gameId", gameId);
        params.put("cleId", cleId);
        params.put("applyId", applyId);
        // result is 1 when success is true and 2 otherwise.
        params.put("result", success ? 1 : 2);
        // A null or empty reason is sent as an empty string, so the reason key is always present.
        if (!TextUtils.isEmpty(reason))
            params.put("reason", reason);
        else
            params.put("reason", "");
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/approve";
    }

    @Override
    protected int onNetEnd(int code, int errorCode, String errorMsg, JSONObject data) {
        return 0;
    }
}
