package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Invites a nearby player (user and role) to a battle, from the current game's main role; the
 * counterpart of AcceptInvitationRequest. The reply's data holds "countDown", the seconds before
 * the same player may be invited again, which the caller reads.
 */
public class InviteUserScene extends LegacyNetScene {
    private HashMap<String, Object> params = new HashMap<>();

    public InviteUserScene(long toUserId, long toRoleId) {
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = gameInfo != null ? gameInfo.f_gameId : 0;
        Role role = RoleManager.getInstance().getMainRoleByGameId(gameId);
        // With no main role for the game, roleId is sent as 0.
        params.put("roleId", role != null ? role.f_roleId : 0L);
        params.put("toUserId", toUserId);
        params.put("toRoleId", toRoleId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/near/sendinvitation";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject) {
        return 0;
    }
}
