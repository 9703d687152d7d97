/*
 * Network scene that sends a role id as roleId to the /game/sendunreadsysmsgs command.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendUnreadSysMsgScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SendUnreadSysMsgScene(long roleId) {
        params.put("roleId", roleId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/sendunreadsysmsgs";
    }

    @Override
    protected int onNetEnd(int retCode, int code, String msg, JSONObject data) {
        // A nonzero retCode or code shows msg as a toast, a null msg showing as the text null;
        // both paths return 0.
        if (retCode != 0 || code != 0) {
            TGTToast.showToast(msg + "");
            return 0;
        }
        return 0;
    }
}
