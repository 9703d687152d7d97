/*
 * Turns a JSON role-list response into rows tagged by viewType, and converts a role row back into
 * a Role. parseList emits one game header row (viewType 1), then one row per roleList entry
 * (viewType 0), then one closing row: viewType 2 when hasMore is 1, otherwise 4. Every row repeats
 * the game icon, name and id from gameInfo. toRole copies only role fields and takes the icon from
 * honorIcon.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleListItem {
    public int viewType;
    public String icon;
    public String gameName;
    public int gameId;
    public int vest;
    public String roleName;
    public String roleDesc;
    public long roleId;
    public String honorIcon;
    public String level;
    public int areaId;
    public int serverId;

    /**
     * Returns null for null input. Otherwise gameInfo, roleList, each roleList entry and its
     * roleText array are read without null checks, so the response must contain them.
     */
    public static List<RoleListItem> parseList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        List<RoleListItem> list = new ArrayList<>();
        RoleListItem gameInfoItem = new RoleListItem();
        JSONObject gameInfo = jsonObject.optJSONObject("gameInfo");
        gameInfoItem.viewType = 1;
        // A missing icon3 or gameName becomes an empty string through the explicit fallback.
        gameInfoItem.icon = gameInfo.optString("icon3", "");
        gameInfoItem.gameName = gameInfo.optString("gameName", "");
        gameInfoItem.gameId = gameInfo.optInt("gameId");
        list.add(gameInfoItem);
        JSONArray roleList = jsonObject.optJSONArray("roleList");
        for (int i = 0; i < roleList.length(); i++) {
            RoleListItem roleListItem = new RoleListItem();
            roleListItem.icon = gameInfo.optString("icon3", "");
            roleListItem.gameName = gameInfo.optString("gameName", "");
            roleListItem.gameId = gameInfo.optInt("gameId");
            JSONObject item = roleList.optJSONObject(i);
            // vest is taken from the add key of each role entry.
            roleListItem.vest = item.optInt("add");
            roleListItem.roleName = item.optString("roleName", "");
            JSONArray roleText = item.optJSONArray("roleText");
            List<String> stringRoleText = new ArrayList<>();
            // Only non-empty string entries of roleText are kept; numbers, nulls and empty strings
            // are skipped.
            for (int j = 0; j < roleText.length(); j++) {
                Object roleTextItem = roleText.opt(j);
                if (roleTextItem != null && roleTextItem instanceof String) {
                    String roleTextItem2 = (String) roleTextItem;
                    if (roleTextItem2.length() > 0) {
                        stringRoleText.add(roleTextItem2);
                    }
                }
            }
            // Kept parts are joined with "|", e.g. ["Lv30", "", "Mage"] gives "Lv30|Mage"; when no
            // parts are kept the result is an empty string.
            roleListItem.roleDesc = TextUtils.join("|", stringRoleText.toArray());
            roleListItem.roleId = MiscUtils.getLong(item, "roleId");
            roleListItem.honorIcon = item.optString("honorIcon", "");
            roleListItem.level = item.optString("level", "");
            roleListItem.areaId = item.optInt("areaId");
            roleListItem.serverId = item.optInt("serverId");
            roleListItem.viewType = 0;
            list.add(roleListItem);
        }

        // Exactly one closing row ends the list. For example, two roles with hasMore 1 give view
        // types 1, 0, 0, 2, and with any other hasMore they give 1, 0, 0, 4.
        if (jsonObject.optInt("hasMore") == 1) {
            RoleListItem tailItem = new RoleListItem();
            tailItem.viewType = 2;
            tailItem.icon = gameInfo.optString("icon3", "");
            tailItem.gameName = gameInfo.optString("gameName", "");
            tailItem.gameId = gameInfo.optInt("gameId");
            list.add(tailItem);
        } else {
            RoleListItem dividerItem = new RoleListItem();
            dividerItem.viewType = 4;
            dividerItem.icon = gameInfo.optString("icon3", "");
            dividerItem.gameName = gameInfo.optString("gameName", "");
            dividerItem.gameId = gameInfo.optInt("gameId");
            list.add(dividerItem);
        }

        return list;
    }

    /**
     * The game icon is not carried over: f_roleIcon takes honorIcon. item must not be null.
     */
    public static Role toRole(RoleListItem item) {
        Role role = new Role();
        role.f_gameId = item.gameId;
        role.f_roleId = item.roleId;
        role.f_vest = item.vest;
        role.f_gameName = item.gameName;
        role.f_roleIcon = item.honorIcon;
        role.f_roleDesc = item.roleDesc;
        role.f_areaId = item.areaId;
        role.f_serverId = item.serverId;
        role.f_stringLevel = item.level;
        role.f_roleName = item.roleName;
        return role;
    }
}
