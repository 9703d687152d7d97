/*
 * Turns server JSON into Role objects for accounts and for game roles. Both parsers first ask
 * RoleManager for an existing Role; when one is found, they update that same object and return it,
 * otherwise they fill a new Role. Fields read unconditionally overwrite earlier values and fall
 * back to opt defaults when a key is missing. Fields guarded by has() keep their previous value.
 */
package bili;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;

import org.json.JSONObject;

public class RoleJsonParser {

    /**
     * 解析账号数据
     *
     */
    public static Role parseAccount(JSONObject json) {
        if (json == null) {
            return null;
        }

        int gameId = json.optInt("gameId");
        final String uin = json.optString("uin");
        Role role = RoleManager.getInstance().getAccountByGameIdAndUin(gameId, uin);
        if (role == null) {
            role = new Role();
        }
        role.f_uin = uin;
        // An account record always gets roleId -1, whatever value a reused Role held before.
        role.f_roleId = -1;
        role.f_gameId = gameId;
        role.f_gameName = GameManager.getInstance().getGameNameById(role.f_gameId);
        role.f_main = json.optBoolean("isMainUin");
        role.f_roleIcon = json.optString("icon");
        role.f_accountType = json.optInt("uinType");
        role.f_isLoginUin = json.optInt("isLoginUin");
        role.f_isUnbindUin = json.optInt("isUnBindUin");
        role.f_roleName = json.optString("nickname");
        // uuid is updated only when present, so a reused Role keeps its previous uuid.
        if (json.has("uuid")) {
            role.f_uuid = json.optString("uuid");
        }
        return role;
    }

    /**
     * 解析游戏账号角色数据
     *
     */
    public static Role parseRole(JSONObject json) {
        if (json == null) {
            return null;
        }

        long roleId = MiscUtils.getLong(json, "roleId");
        // A roleId of zero or less rejects the whole object with null.
        if (roleId <= 0) {
            return null;
        }

        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if (role == null) {
            role = new Role();
        }
        role.f_gameId = json.optInt("gameId");
        role.f_uin = json.optString("uin");
        role.f_accountType = json.optInt("uinType");
        role.f_roleId = MiscUtils.getLong(json, "roleId");
        role.f_roleName = json.optString("roleName", "");
        role.f_stringLevel = json.optString("level");
        role.f_areaId = json.optInt("areaId");
        role.f_areaName = json.optString("areaName", "");
        role.f_serverId = json.optInt("serverId");
        role.f_serverName = json.optString("serverName");
        role.f_main = json.optBoolean("isMainUin");
        role.f_roleIcon = json.optString("roleIcon");
        role.f_common = json.optInt("common", 1);//默认是1
        role.f_vest = json.optInt("vest", 1);//默认是1
        role.f_display = json.optInt("display");
        // isMainRole, friendCount, menu and groupIds are guarded like roleText below, so absent
        // keys leave the previous values in place.
        if (json.has("isMainRole")) {
            role.f_isMainRole = json.optBoolean("isMainRole");
        }
        role.f_isLoginUin = json.optInt("isLoginUin");
        role.f_receive = json.optInt("receive");
        role.f_roleJob = json.optString("roleJob");
        role.f_roleDesc = json.optString("roleDesc");
        role.f_newOriginalRoleId = json.optString("originalRoleId");
        role.f_chatStatus = json.optInt("chatStatus", 0);
        role.f_openId = json.optString("openid");
        role.f_battleGroupId = MiscUtils.getLong(json, "battleGroupId");
        role.f_disLimit = json.optString("disLimit");
        // add defaults to 1 when absent. Because these reads are unguarded, a reused Role whose
        // new JSON lacks "roleJob" ends up with roleJob "" instead of its old value.
        role.f_add = json.optInt("add", 1);
        if (json.has("friendCount")) {
            role.f_friendCount = json.optInt("friendCount");
        }
        if (json.has("menu")) {
            role.f_contactOrder = json.optString("menu", "");
        }
        if (json.has("groupIds")) {
            String groupIds = json.optString("groupIds", "");
            role.f_chatgGroupIds = groupIds;
        }
        //只有返回了该字段才解析，否则不更新
        if (json.has("roleText")) {
            role.f_roleText = json.optString("roleText");
        }

        role.f_honorIcon = json.optString("honorIcon");

        // Unlike in parseAccount, uuid is always overwritten here and becomes "" when the key is
        // missing.
        role.f_uuid = json.optString("uuid");

        role.f_warZone = json.optString("warZone");
        return role;
    }
}
