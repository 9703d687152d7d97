/*
 * Builds a request for "/game/newrolecard" with the role, game, user and friend-user ids and a
 * search mode. When GameManager.isNewCommon() returns true, it also adds a fixed cGameId. When
 * userId equals friendUserId in that case, it adds the current account's getWxAccessToken value.
 * The response handler returns 0.
 */
package bili;

import android.util.Log;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.BaseCacheNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoleCardNetScene extends BaseCacheNetScene {
    protected Map<String, Object> params = new HashMap<>();

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }


    @Override
    public String getSceneCmd() {
        return "/game/newrolecard";
    }

    /**
     * @param roleId 角色id
     * @param gameId 游戏id
     * @param userId 当前用户id
     */
    public RoleCardNetScene(long roleId, long userId, long friendUserId, long gameId) {
        // Delegates with searchMode 0.
        this(roleId, userId, friendUserId, gameId, 0);
    }

    /**
     * @param roleId 角色id
     * @param gameId 游戏id
     * @param userId 当前用户id
     * @param searchMode 默认0
     */
    public RoleCardNetScene(long roleId, long userId, long friendUserId, long gameId, int searchMode) {
        // Logs every construction at error level under the tag "HIDE_TEST", including the search
        // mode.
        Log.e("HIDE_TEST", "game/newrolecard" + "  searchMode " + searchMode);
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("friendUserId", friendUserId);
        params.put("searchMode", searchMode);
        if(GameManager.isNewCommon()){
            params.put("cGameId", 1002);

            if (userId == friendUserId) {
                // Starts empty so the accessToken key is always added, holding "" when there is no
                // current account.
                String accessToken = "";
                Account account = AccountHelper.getCurrentAccount();
                if (account != null) {
                    accessToken = account.getWxAccessToken();
                }
                params.put("accessToken", accessToken);
            }
        }
    }

    @Override
    protected int onNetEnd(int errCode, int type, String errMsg, JSONObject object) {
        return 0;
    }
}
