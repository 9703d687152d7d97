/*
 * Loads one game account's roles from the /game/loadroles endpoint and mirrors them into local
 * role storage. The constructor fills the request params, and getRequestParams returns that same
 * map. onNetEnd handles the response. On success it marks the game's chat roles as fetched and
 * parses each entry of the data array into a Role. It then upserts the roles and deletes stored
 * roles for the game that the response no longer lists. On failure it only logs.
 */
package bili;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.GameManager;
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

public class BindRoleScene extends LegacyNetScene {

    private int gameId;
    private String gameName;
    /**
     * Request body: gameId as a boxed Integer, uin as given, and accessToken only in new-common
     * mode.
     */
    private Map<String, Object> params = new HashMap();

    public BindRoleScene(int gameId, String gameName, String uin) {
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("uin", uin);
        if (GameManager.isNewCommon()) {
            Account account = AccountHelper.getAccount();
            // With no account the token is sent as an empty string, so the key is still present
            // whenever new-common mode is on.
            this.params.put("accessToken", account != null ? account.getWxAccessToken() : "");
        }
        this.gameId = gameId;
        this.gameName = gameName;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String returnMsg, JSONObject json) {
        // Success needs both the transport result and the server returnCode to be 0. Either way
        // the method returns result unchanged.
        if (result == 0 && returnCode == 0) {
            TLog.d("BindRole", "game/loadroles  json=" + json + " gameId=" + this.gameId + " userId=" + this.params.get("userId") + " uin=" + this.params.get("uin"));
            SimpleProtocolFileCache.getInstance().markHasGetChatRole(this.gameId, true);
            ArrayList<Role> roles = new ArrayList<>();
            Set<String> roleKeys = new HashSet<>();
            boolean parsedAll = true;
            try {
                JSONArray dataArray = json.getJSONArray("data");
                int length = dataArray.length();
                for (int index = 0; index < length; index++) {
                    Role parseRole = RoleJsonParser.parseRole(dataArray.getJSONObject(index));
                    if (parseRole != null) {
                        // f_order is the position in the response array and counts entries that
                        // parseRole rejected. If entry 1 parses to null, the kept roles get orders
                        // 0 and 2.
                        parseRole.f_order = index;
                        parseRole.f_gameId = this.gameId;
                        parseRole.f_gameName = this.gameName;
                        roles.add(parseRole);
                        // Identity key used to match stored roles against the response. For
                        // example, gameId 20001, uin "123" and roleId 5 give "20001||123||5".
                        // Duplicate keys collapse in the set.
                        roleKeys.add(parseRole.f_gameId + "||" + parseRole.f_uin + "||" + parseRole.f_roleId);
                    }
                }
            } catch (JSONException e) {
                // Roles parsed before the exception are still upserted below. Only the delete step
                // is skipped.
                parsedAll = false;
                e.printStackTrace();
            }
            // Upserts first, then deletes any role stored for this game whose key is not in the
            // response. The stored list ends up matching the server list. If parsing stops early,
            // no roles are deleted.
            RoleStorage.getInstance().addOrUpdateList(roles);
            List<Role> rolesByGameId = RoleManager.getInstance().getRolesByGameId(this.gameId);
            // A null list from RoleManager also skips the delete step.
            if (parsedAll && rolesByGameId != null) {
                ArrayList staleRoles = new ArrayList();
                for (Role role : rolesByGameId) {
                    if (!roleKeys.contains(role.f_gameId + "||" + role.f_uin + "||" + role.f_roleId)) {
                        staleRoles.add(role);
                    }
                }
                if (staleRoles.size() > 0) {
                    RoleStorage.getInstance().delList(staleRoles);
                }
            }
        } else {
            TLog.d("BindRole", "game/loadroles  result=" + result + " returnCode=" + returnCode + " returnMsg=" + returnMsg);
        }
        return result;
    }

    @Override
    public String getSceneCmd() {
        return "/game/loadroles";
    }
}
