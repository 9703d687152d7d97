/*
 * Request that sets one user config key on the server through "/user/setconfig". After a
 * successful reply it mirrors two known keys into local preferences. The constructor builds the
 * parameters, and onNetEnd writes the local flag only when both result codes are zero.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserConfigRequest extends LegacyNetScene {

    private int flag;
    private String configKey;
    private Map<String, Object> requestParams = new HashMap<>();

    public UserConfigRequest(int flag, String configKey) {
        // The platform account is dereferenced without a null check, so it must be available
        // before this request is created.
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        requestParams.put("userId", platformAccountInfo.userId);
        requestParams.put("token", platformAccountInfo.token);
        // The config key itself becomes the parameter name. For example, ("noHistoryAuth", 1)
        // sends noHistoryAuth=1.
        requestParams.put(configKey, flag);
        this.flag = flag;
        this.configKey = configKey;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int type, int code, String msg, JSONObject json) {
        // Local preferences change only when both type and code are 0; any other reply leaves them
        // untouched.
        if (type == 0 && code == 0) {
            //修改陌生人配置
            if ("strangerMessageBox".equals(configKey)) {
                AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
                // With no self contact, the preference key gets the suffix 0.
                long myUserId = (mySelf != null) ? mySelf.f_userId : 0L;

                // flag 1 stores true and any other flag stores false, under a key suffixed with
                // the user id.
                MmkvPrefs.getDefault().putBooleanCommit("KEY_STRANGER_FOLDER" + myUserId, flag == 1);
            }else if ("noHistoryAuth".equals(configKey)){
                // This key is suffixed with the id from AccountMgr.getMyselfUserId rather than
                // from the self contact.
                MmkvPrefs.getDefault().putBooleanCommit("KEY_IS_CLOSE_RECORD_HISTORY" + AccountMgr.getInstance().getMyselfUserId(), flag == 1);

            }
        }
        // Returns 0 on every path.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setconfig";
    }

}
