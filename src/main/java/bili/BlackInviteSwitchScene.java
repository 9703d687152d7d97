/*
 * Turns receiving of invitation messages on or off for the current user, and confirms the change
 * with a toast once the server accepts it.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BlackInviteSwitchScene extends LegacyNetScene {

    private Map<String, Object> mParams = new HashMap<>();
    private boolean canBeInvited = false;

    public BlackInviteSwitchScene(boolean canBeInvited) {
        mParams.put("userId", AccountHelper.getUserId());
        // The server takes the flag as an integer: true is sent as 1 and false as 0. The boolean
        // is also kept so the reply handler can pick the matching toast.
        mParams.put("isCanBtInvited", canBeInvited ? 1 : 0);
        this.canBeInvited = canBeInvited;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return mParams;
    }

    @Override
    protected int onNetEnd(int sceneResult, int errorCode, String errorMsg, JSONObject responseDatas) {
        // Any failure shows nothing, and this method returns 0 either way.
        if (sceneResult == 0 && errorCode == 0) {
            if (canBeInvited) {
                TGTToast.showToast("已开启开黑邀请信息接收");
            } else {
                TGTToast.showToast("已关闭开黑邀请信息接收");
            }
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/play/setsmobaassists";
    }
}
