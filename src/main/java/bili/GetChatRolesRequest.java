/*
 * Fetches the roles a user has in one game and reconciles the local role table with the reply. The
 * constructor builds the parameters and raises a per-device, per-game flag. On success, onNetEnd
 * marks the game as checked, stores the parsed roles, then deletes stored roles the reply no
 * longer holds as well as extra copies of the same role. Roles are matched on the key
 * gameId||uin||roleId.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChatRolesRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap();
    private int gameId;
    private String gameName;

    public GetChatRolesRequest(int gameId, String gameName) {
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.params.put("userId", accountInfo.userId);
        this.params.put("token", accountInfo.token);
        this.params.put("gameId", gameId);
        this.gameId = gameId;
        this.gameName = gameName;
        // The flag goes from 0 to 1 only while it is still 0; any other value is left as it is.
        if (SplashAdCache.getInstance().getInt("KEY_HAS_CHATROLE_" + AppHelper.getDeviceId() + "_" + gameId) == 0) {
            SplashAdCache.getInstance().compareAndSetInt("KEY_HAS_CHATROLE_" + AppHelper.getDeviceId() + "_" + gameId, 1);
        }
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    public String getSceneCmd() {
        return "/game/roles";
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected int onNetEnd(int flag, int errorCode, String msg, JSONObject response) {
        if (flag == 0 && errorCode == 0) {
            // The gameId parameter was stored as an autoboxed int, so the Integer cast holds.
            SimpleProtocolFileCache.getInstance().setHasChatRole((Integer) this.params.get("gameId"), 2);
            SimpleProtocolFileCache.getInstance().markHasGetChatRole(this.gameId, true);
            ArrayList roles = new ArrayList();
            Set<String> keys = new HashSet<>();
            boolean parsedAll = true;
            // A JSONException stops parsing at that point; roles parsed earlier are kept, and
            // no stored role is then deleted as missing below.
            try {
                JSONArray data = response.getJSONArray("data");
                int length = data.length();
                for (int index = 0; index < length; index++) {
                    Role role = RoleJsonParser.parseRole(data.getJSONObject(index));
                    if (role != null) {
                        role.f_order = index;
                        // gameId and gameName come from this request, not from the reply, and they
                        // are set before the key is built, so the key uses this request's game id.
                        role.f_gameId = this.gameId;
                        role.f_gameName = this.gameName;
                        roles.add(role);
                        keys.add(role.f_gameId + "||" + role.f_uin + "||" + role.f_roleId);
                    }
                }
            } catch (JSONException e) {
                parsedAll = false;
                e.printStackTrace();
            }
            RoleStorage.getInstance().addOrUpdateList(roles);
            // Stored roles are read only after the parsed ones have been written above.
            List<Role> rolesByGameId = RoleManager.getInstance().getRolesByGameId(this.gameId);
            if (rolesByGameId != null) {
                ArrayList missingRoles = new ArrayList();
                for (Role role : rolesByGameId) {
                    if (!keys.contains(role.f_gameId + "||" + role.f_uin + "||" + role.f_roleId)) {
                        missingRoles.add(role);
                    }
                }
                // Example: stored R1 and R2 with a reply holding only R1 deletes R2, unless
                // parsing stopped early. An empty data array deletes every stored role for the
                // game.
                if (parsedAll && missingRoles.size() > 0) {
                    RoleStorage.getInstance().delList(missingRoles);
                }
                // The first stored row for each key is kept and every later row with the same key
                // is deleted, whether or not parsing completed.
                HashSet seenKeys = new HashSet();
                ArrayList duplicateRoles = new ArrayList();
                for (Role role : rolesByGameId) {
                    if (seenKeys.contains(role.f_gameId + "||" + role.f_uin + "||" + role.f_roleId)) {
                        duplicateRoles.add(role);
                    } else {
                        seenKeys.add(role.f_gameId + "||" + role.f_uin + "||" + role.f_roleId);
                    }
                }
                if (duplicateRoles.size() > 0) {
                    RoleStorage.getInstance().delList(duplicateRoles);
                }
            }
        }
        // Returns the transport flag rather than 0, unlike the other requests here.
        return flag;
    }
}
