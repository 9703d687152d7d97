/*
 * Describes a /user/getnearby request whose parameters come from the constructor and the current
 * account. When the request ends with a non-zero type or error code, it shows a toast with the
 * error message.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetNearbyUsersScene extends LegacyNetScene {
    Map<String, Object> params = new HashMap<>();

    public GetNearbyUsersScene(int gameId, int page, int sex) {
        // count grows with the page: page 1 asks for 100 users and page 3 for 300.
        int count = 100 * page;
        PlatformAccountInfo userInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", userInfo.userId);
        Role role = AccountMgr.getInstance().getCurrentRole();
        // roleId is only sent when the account has a current role. Otherwise the key is absent.
        if (role != null) {
            params.put("roleId", role.f_roleId);
        }
        params.put("gameId", Integer.valueOf(gameId));
        params.put("count", Integer.valueOf(count));
        params.put("sex", sex);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int reqType, int errCode, String errMsg, JSONObject responseData) {
        // Prefixing an empty string turns a null errMsg into the text "null" instead of failing in
        // the toast call.
        if (reqType != 0 || errCode != 0) {
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getnearby";
    }

}
