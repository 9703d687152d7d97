/*
 * Sends a delete-friend request to "/game/senddelfriend" with the game id, own role id and
 * friend's role id. When both codes are 0 it posts ON_SESSION_FOLDER_DATA_CHANGE with null data.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除好友
 */
public class DeleteFriendScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public DeleteFriendScene(int gameId, long roleId, long friendRoleId) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("friendRoleId", friendRoleId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int errCode, int errMsg, String errMsgStr, JSONObject responseData) {
        // errCode and errMsg must both be 0; the method returns 0 either way.
        if (errCode == 0 && errMsg == 0) {
            EventCenter.getInstance().postEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/senddelfriend";
    }
}
