/*
 * Sends the logged-in user's id with a latitude and longitude pair to the server command below.
 * The reply is not processed, and onNetEnd always returns 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearUserTotalScene extends LegacyNetScene {

    private Map<String, Object> mParams = new HashMap<>();

    public NearUserTotalScene(double lat, double lng) {
        mParams.put("userId", AccountMgr.getInstance().getPlatformAccountInfo().userId);
        // The coordinates are stored as boxed doubles, without conversion or range checks.
        mParams.put("latitude", lat);
        mParams.put("longitude", lng);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return mParams;
    }

    @Override
    public String getSceneCmd() {
        return "/near/getusertotal";
    }

    @Override
    protected int onNetEnd(int sceneResult, int errorCode, String errorMsg, JSONObject responseDatas) {
        return 0;
    }
}
