/*
 * Fetches the user's config, sending the userId and token read from the platform account at
 * construction. On success it copies two optional integer flags from the response's data object
 * into SplashAdCache as booleans, each under a key with a user id appended. An error, a missing
 * data object or a missing key stores nothing.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserConfigScene extends LegacyNetScene {
    private Map<String, Object> requestParams;

    public UserConfigScene() {
        requestParams = new HashMap<>();
        // The account info is read once here and must be non-null, so the request carries the
        // token that was current at construction.
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        requestParams.put("userId", platformAccountInfo.userId);
        requestParams.put("token", platformAccountInfo.token);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getconfig";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseObject) {
        if (errType == 0 && errCode == 0) {
            JSONObject data = responseObject.optJSONObject("data");
            AppContact appContact = AppContactManager.getInstance().getMySelfContact();
            long userId = 0;
            // userId stays 0 when no self contact is loaded, so the stranger-folder key then ends
            // in 0.
            if (appContact != null) {
                userId = appContact.f_userId;
            }

            if (data != null) {
                // has() guards each key, so optInt's default of 1 applies only when the value is
                // not numeric. For example, strangerMessageBox 1 stores true and 0 stores false.
                if (data.has("strangerMessageBox")) {
                    boolean mStrangerFolder = (data.optInt("strangerMessageBox", 1) == 1) ? true : false;
                    SplashAdCache.getInstance().putBoolean("KEY_STRANGER_FOLDER" + userId, mStrangerFolder);
                }
                if (data.has("noHistoryAuth")) {
                    boolean mIsCloseLogin = (data.optInt("noHistoryAuth", 1) == 1) ? true : false;
                    // This key takes AccountMgr's user id rather than the contact id used above,
                    // so the two keys can carry different suffixes.
                    SplashAdCache.getInstance().putBoolean("KEY_IS_CLOSE_RECORD_HISTORY" + AccountMgr.getInstance().getMyselfUserId(), mIsCloseLogin);

                }
            }
        }
        return 0;
    }
}
