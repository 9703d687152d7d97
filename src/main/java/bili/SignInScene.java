/*
 * Sign-in request to /game/getsignin for one role of the current platform account; on success the
 * response data is only logged.
 */
package bili;

import android.util.Log;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignInScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public SignInScene(long roleId) {
        // userId is read when the scene is built, so a null platform account info makes the
        // constructor throw NullPointerException.
        requestParams.put("userId", AccountMgr.getInstance().getPlatformAccountInfo().userId);
        requestParams.put("roleId", roleId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getsignin";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        if (result == 0 && returnCode == 0) {
            if (data != null) {
                Log.i("GetSignInScene", "data:" + data.toString());
            }
        }
        return 0;
    }
}
