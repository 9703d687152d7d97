/*
 * Asks the server to make the given uin the game's main account. On success it mirrors the change
 * locally by swapping the main flag between two stored roles.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新主区账号
 */
public class UpdateGameMainUinScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();
    private int gameId;
    private String uin;

    public UpdateGameMainUinScene(int gameId, String uin) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // The platform account is dereferenced directly, so it must exist when the scene is built.
        params.put("userId", platformAccountInfo.userId);
        params.put("token", platformAccountInfo.token);
        // gameId and uin are sent as strings; a null uin becomes the text "null".
        params.put("gameId", gameId + "");
        params.put("uin", uin + "");
        this.gameId = gameId;
        this.uin = uin;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        if (errCode == 0) { //成功
            Role curRole = RoleManager.getInstance().getAccountByGameIdAndUin(gameId, uin);
            Role mainRole = RoleManager.getInstance().getMainAccountByGameId(gameId);
            // The swap needs both the uin's role and the current main role. The uin's role gains
            // the main flag, the old one loses it, and both are saved in one updateList call.
            if (curRole != null && mainRole != null) {
                curRole.f_main = true;
                mainRole.f_main = false;
                List<Role> roles = new ArrayList<>();
                roles.add(curRole);
                roles.add(mainRole);
                RoleStorage.getInstance().updateList(roles);
            }
        } else if (errSubCode == -20006) {
            Role role = RoleManager.getInstance().getAccountByGameIdAndUin(gameId, uin);
            RoleStorage.getInstance().del(role);
        }
        // Returns 0 whatever the outcome.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/updategamemainuin";
    }
}
