/*
 * Builds the request for a server command that takes a user id, a role id and a release time. One
 * constructor takes the user id from the current account, the other takes it as an argument, and
 * the reply is ignored.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmobaMomentScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap();

    public SmobaMomentScene(long roleId, long dateTime) {
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        // Without account info, the userId parameter is left out rather than sent as null.
        if (info != null) {
            this.requestParams.put("userId", info.userId);
        }
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.requestParams.put("dtReleaseTime", Long.valueOf(dateTime));
    }

    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    public SmobaMomentScene(String userId, long roleId, long dateTime) {
        this.requestParams.put("userId", userId);
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.requestParams.put("dtReleaseTime", Long.valueOf(dateTime));
    }

    public String getSceneCmd() {
        return "/game/getsmobamoment";
    }

    protected int onNetEnd(int errCode, int businessCode, String errMsg, JSONObject data) {
        return 0;
    }
}
