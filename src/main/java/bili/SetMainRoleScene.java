/*
 * Network scene asking the server to make a role the main role for a game. On success it mirrors
 * the change locally: it clears the old main role and main account flags, sets the new ones,
 * reports the account change, and stores every changed role in one update. It then refreshes chat
 * roles according to the game's flags. The constructors keep gameId, roleId and uin for onNetEnd.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetMainRoleScene extends LegacyNetScene{

    private Map<String,Object> params = new HashMap<>();

    private int gameId;
    private long roleId;
    private String uin;

    public SetMainRoleScene(int gameId, long roleId, String uin) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        this.gameId   = gameId;
        this.roleId   = roleId;
        this.uin      = uin;
    }

    /**
     * Also sends zoneOpenId under the "list" key; otherwise the same as the three-argument form.
     */
    public SetMainRoleScene(int gameId, long roleId, String uin, String zoneOpenId) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("list", zoneOpenId);
        this.gameId   = gameId;
        this.roleId   = roleId;
        this.uin      = uin;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setmainrole";
    }

    @Override
    protected int onNetEnd(int responseCode, int statusCode, String message, JSONObject data) {
        // Local state changes only when both the response code and the status code are 0. Any
        // other result leaves the roles untouched and still returns 0.
        if (responseCode == 0 && statusCode == 0) {
            List<Role> originRoles = RoleManager.getInstance().getRolesByGameId(gameId);
            Role originMainRole = null;
            // If several roles carry the flag, only the last one in list order is kept and
            // cleared.
            for (Role role : originRoles) {
                if (role.f_isMainRole) {
                    originMainRole = role;
                }
            }
            if (originMainRole != null) {
                originMainRole.f_isMainRole = false;
            }

            // The main account is tracked by f_main, apart from the main role, so it is cleared on
            // its own.
            Role originMainAccount = RoleManager.getInstance().getMainAccountByGameId(gameId);
            if (originMainAccount != null) {
                originMainAccount.f_main = false;
            }

            Role newMainRole = null;
            for (Role role : originRoles) {
                // The new main role must match uin, roleId and gameId; the last match wins.
                if (TextUtils.equals(role.f_uin, uin) && role.f_roleId == roleId && role.f_gameId == gameId) {
                    newMainRole = role;
                }
            }
            if (newMainRole != null) {
                newMainRole.f_isMainRole = true;
            }

            Role mainAccount = null;
            List<Role> accounts = RoleManager.getInstance().getAccountsByGameId(gameId);
            for (Role role : accounts) {
                // The main account is picked by uin alone, taking the last account with that uin.
                if (TextUtils.equals(role.f_uin, uin)) {
                    mainAccount = role;
                }
            }
            if (mainAccount != null) {
                mainAccount.f_main = true;
            }

            // Only non-null roles are collected, so a single updateList call carries every flag
            // change.
            List<Role> list = new ArrayList<>();
            if (originMainRole != null) {
                list.add(originMainRole);
            }
            if (originMainAccount != null) {
                list.add(originMainAccount);
            }
            if (newMainRole != null) {
                list.add(newMainRole);
            }
            if (mainAccount != null) {
                list.add(mainAccount);
            }

            // Either argument may be null when no old or new main account was found.
            StatisticsReporter.reportRoleChangeEvent20417(originMainAccount, mainAccount);

            RoleStorage.getInstance().updateList(list);

            GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
            if (gameItem != null) {
                // Chat games refresh through ComplexRoleManager. Otherwise a game with f_role
                // queues a background GetChatRolesRequest, and a game with neither flag does
                // nothing more.
                if (gameItem.f_chat) {
                    ComplexRoleManager.getInstance().updateRoles(gameItem.f_gameId, false, false, null);
                } else if (gameItem.f_role) {
                    GetChatRolesRequest request = new GetChatRolesRequest(gameItem.f_gameId, gameItem.f_gameName);
                    NetSceneQueue.getInstance().sendInBackground(request);
                }
            }

        }
        return 0;
    }
}
