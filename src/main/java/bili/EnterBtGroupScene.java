/*
 * Builds the "/game/enterbtgroup" request from the role, group, invite and refresh arguments plus
 * the current game id. On completion it only logs the sent parameters and the response.
 */
package bili;

import android.util.Log;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EnterBtGroupScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public EnterBtGroupScene(long roleId, long groupId, int isInvite, int isQuitPreGroup,int isRefresh,long inviteTime) {
        requestParams.put("roleId", roleId);
        requestParams.put("groupId", groupId);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to gameId 0 when no current game is set.
        int gameId = 0;
        if (gameItem != null) {
            gameId = gameItem.f_gameId;
        }
        requestParams.put("gameId", gameId);
        // force is always sent as 0; no argument sets it.
        requestParams.put("force", 0);
        requestParams.put("isQuitPreGroup", isQuitPreGroup);
        requestParams.put("isInvite", isInvite);
        requestParams.put("isRefresh", isRefresh);
        requestParams.put("inviteTime",inviteTime);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int seq, int errCode, String errMsg, JSONObject response) {
        // Both lines log at error level under the tag "test". The response is not parsed, and the
        // result is always 0.
        Log.e("test","params = "+requestParams);
        Log.e("test","data = "+response);
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/enterbtgroup";
    }
}
