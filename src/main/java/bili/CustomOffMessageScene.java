/*
 * Requests the custom offline message for a message time and game. A successful reply is then fed
 * into a new OfficialMessageScene's onNetEnd. The constructor fills the request map once, and
 * getRequestParams hands that same map to the base scene.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomOffMessageScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();
    private int gameId;
    private int notify;

    public CustomOffMessageScene(long msgTime, int gameId, int notify) {
        params.put("messageId", msgTime);
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // With no platform account, userId is sent as an empty string.
        params.put("userId", platformAccountInfo == null ? "" : platformAccountInfo.userId);
        Role mainRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
        // Without a main role for the game, mainRoleId, serverId and areaId are left out of the
        // request.
        if (mainRole != null) {
            params.put("mainRoleId", mainRole.f_roleId);
            params.put("serverId", mainRole.f_serverId);
            params.put("areaId", mainRole.f_areaId);
        }
        this.gameId = gameId;
        this.notify = notify;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        // Only a reply with both error codes zero and a non-null body is forwarded; anything else
        // is dropped.
        if (errCode == 0 && errSubCode == 0 && data != null) {
            try {
                JSONObject dataJson = new JSONObject();
                JSONArray paramJson = new JSONArray();
                // The reply's "data" object becomes the single element of the "param" array; if it
                // is absent, the array stays empty.
                JSONObject param = data.optJSONObject("data");
                if (param != null) {
                    paramJson.put(param);
                }
                dataJson.put("gameId", gameId);
                dataJson.put("notify", notify);
                dataJson.put("param", paramJson);

                OfficialMessageScene messageScene = new OfficialMessageScene();
                // The wrapped object goes to OfficialMessageScene as a success, with codes 0 and 0
                // and an empty message.
                messageScene.onNetEnd(0, 0, "", dataJson);
            } catch (Exception e) {

            }
        }
        // Returns 0 whether or not anything was forwarded.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getcustomoffmessage";
    }
}
