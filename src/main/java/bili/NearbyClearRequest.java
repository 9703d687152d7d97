package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Clears the user's location on the server, so that the user leaves the nearby lists. The command
 * is inferred from its siblings /user/addlocation (which sets it) and /user/getnearby.
 */
public class NearbyClearRequest extends LegacyNetScene {
    Map<String, Object> params = new HashMap<>();

    public NearbyClearRequest() {
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", info.userId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int reqType, int errCode, String errMsg, JSONObject responseData) {
        if (reqType != 0 || errCode != 0) {
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/clearlocation";
    }
}
