/*
 * Represents a game role bound to an account and persisted through DBItem, with the table
 * description and CREATE TABLE SQL built once in the static block. Besides the stored fields it
 * has read-only helpers: account type labels and checks keyed on f_accountType, display strings
 * built from names or from the JSON array in f_roleText, area id remapping, and extraction of chat
 * group ids from f_chatgGroupIds. The copy constructor duplicates every field, so changing a field
 * on the copy does not change the original.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class Role extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static String CREATE_TABLE;
    public static DBInfo dbInfo;
    public static final int MAX_MATCH_LIST_NUM = 10;

    static {
        dbInfo = initAutoDBInfo(Role.class);
        CREATE_TABLE = getCreateSql(dbInfo);
    }

    /**
     * f_Id starts at -1, so a new Role has no valid row id until setRowId stores one.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public String f_uin;
    public int f_accountType;// 游戏账号平台类型，1->QQ，2->Wechat，3->Steam
    public int f_gameId;
    public String f_gameName;
    public int f_areaId;
    public String f_areaName;
    public int f_serverId;
    public String f_serverName;
    public long f_roleId;// 游戏约定roleid
    public String f_roleName;
    public String f_roleIcon;
    public String f_stringLevel;
    public boolean f_main;
    public int f_display;
    public boolean f_isMainRole;
    public int f_receive;
    public int f_vest;
    public int f_common;
    public String f_roleJob;
    public String f_roleDesc;
    public String f_newOriginalRoleId;
    public int f_order;
    public int f_chatStatus;
    public String f_openId;
    public String f_matchlist;
    public long f_battleGroupId;
    public int f_friendCount;
    public String f_contactOrder;
    public String f_disLimit;
    public String f_chatGroupList;
    public int f_jumpType;
    public String f_chatgGroupIds;
    public String f_roleText;
    public String f_uuid;
    public int f_hasVerified;
    public int f_isLoginUin;
    public boolean isChoosed;//是否用来选择做角色战绩
    public int f_isUnbindUin;
    public int f_add;// 角色加好友标签
    public String f_honorIcon;//角色荣耀icon
    public String f_warZone;

    /**
     * Maps 1, 2 and 3 to their platform labels; any other value, including the default 0, gives
     * 未知.
     */
    public String getAccountType() {
        String result = "未知";
        switch (f_accountType) {
            case 1:
                result = "QQ";
                break;
            case 2:
                result = "微信";
                break;
            case 3:
                result = "Steam";
                break;
        }
        return result;
    }

    /**
     * Prefers the server name and falls back to the area name when the server name is null or
     * empty; returns null if both are unset.
     */
    public String getAreaName() {
        if (!TextUtils.isEmpty(f_serverName))
            return f_serverName;
        else
            return f_areaName;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    /**
     * Returns column names rather than values: role id, uin and game id.
     */
    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_roleId", "f_uin", "f_gameId"};
    }

    /**
     * Remaps f_areaId: 3 or 4 give 0, 1 or 2 give 1, and any other value is returned unchanged;
     * for example, area 3 gives 0 here and 2 from getCFMOldAreaId.
     */
    public int getCFMOldPlatId() {
        return (f_areaId == 4 || f_areaId == 3) ? 0 : ((f_areaId == 1 || f_areaId == 2) ? 1 : f_areaId);
    }

    /**
     * Remaps f_areaId: 2 or 4 give 1, 1 or 3 give 2, and any other value is returned unchanged.
     * Combined with getCFMOldPlatId, each of 1 to 4 yields a distinct pair; for example, 1 gives
     * (1, 2) and 4 gives (0, 1).
     */
    public int getCFMOldAreaId() {
        return (f_areaId == 4 || f_areaId == 2) ? 1 : ((f_areaId == 1 || f_areaId == 3) ? 2 : f_areaId);
    }

    @Override
    public String toString() {
        return "Role{" +
                ", f_uin='" + f_uin + '\'' +
                ", f_accountType=" + f_accountType +
                ", f_gameId=" + f_gameId +
                ", f_roleName='" + f_roleName + '\'' +
                ", f_main=" + f_main +
                ", f_isMainRole=" + f_isMainRole +
                '}';
    }

    /**
     * Joins the game name, getAreaName() and the role name with " | "; StringBuffer appends a null
     * part as the text null.
     */
    public String getDesc() {
        StringBuffer sb = new StringBuffer();
        sb.append(f_gameName);
        sb.append(" | ");
        sb.append(getAreaName());
        sb.append(" | ");
        sb.append(f_roleName);
        return sb.toString();
    }

    /**
     * Parses f_roleText as a JSON array and joins its items with " | "; for example, ["A","B"]
     * gives "A | B" and an empty array gives an empty string. Returns null when f_roleText is null
     * or is not valid JSON array text.
     */
    public String getSimpleRoleDesc() {
        String result = null;
        try {
            if (null != f_roleText) {
                StringBuffer sb = new StringBuffer();
                JSONArray roleStrArray = new JSONArray(f_roleText);
                int count = roleStrArray.length();
                for (int idx = 0; idx < count; idx++) {
                    String roleStr = roleStrArray.optString(idx);
                    sb.append(roleStr);
                    if (idx < count - 1) {
                        sb.append(" | ");
                    }
                }
                result = sb.toString();
            }
        } catch (JSONException jsonExp) {
            jsonExp.printStackTrace();
        }

        return result;
    }

    /**
     * True for every value other than 2 and 3, so 0 and unknown types count as QQ, while
     * getAccountType labels them 未知.
     */
    public boolean isQQAccount() {
        return f_accountType != 2 && f_accountType != 3;
    }

    public boolean isWeChatAccount() {
        return f_accountType == 2;
    }

    public boolean isSteamAccount() {
        return f_accountType == 3;
    }

    public Role() {
    }

    /**
     * A null source leaves all defaults, including f_Id of -1. Otherwise each field is copied,
     * including f_Id, and string fields share their immutable objects.
     */
    public Role(Role role) {
        if (role != null) {
            this.f_Id = role.f_Id;
            this.f_uin = role.f_uin;
            this.f_accountType = role.f_accountType;
            this.f_gameId = role.f_gameId;
            this.f_gameName = role.f_gameName;
            this.f_areaId = role.f_areaId;
            this.f_areaName = role.f_areaName;
            this.f_serverId = role.f_serverId;
            this.f_serverName = role.f_serverName;
            this.f_roleId = role.f_roleId;
            this.f_roleName = role.f_roleName;
            this.f_roleIcon = role.f_roleIcon;
            this.f_stringLevel = role.f_stringLevel;
            this.f_main = role.f_main;
            this.f_display = role.f_display;
            this.f_isMainRole = role.f_isMainRole;
            this.f_receive = role.f_receive;
            this.f_vest = role.f_vest;
            this.f_common = role.f_common;
            this.f_roleJob = role.f_roleJob;
            this.f_roleDesc = role.f_roleDesc;
            this.f_newOriginalRoleId = role.f_newOriginalRoleId;
            this.f_order = role.f_order;
            this.f_chatStatus = role.f_chatStatus;
            this.f_openId = role.f_openId;
            this.f_matchlist = role.f_matchlist;
            this.f_battleGroupId = role.f_battleGroupId;
            this.f_friendCount = role.f_friendCount;
            this.f_contactOrder = role.f_contactOrder;
            this.f_disLimit = role.f_disLimit;
            this.f_chatGroupList = role.f_chatGroupList;
            this.f_jumpType = role.f_jumpType;
            this.f_chatgGroupIds = role.f_chatgGroupIds;
            this.f_roleText = role.f_roleText;
            this.f_uuid = role.f_uuid;
            this.f_hasVerified = role.f_hasVerified;
            this.f_isLoginUin = role.f_isLoginUin;
            this.isChoosed = role.isChoosed;
            this.f_isUnbindUin = role.f_isUnbindUin;
            this.f_add = role.f_add;
            this.f_honorIcon = role.f_honorIcon;
            this.f_warZone = role.f_warZone;
        }
    }

    /**
     * Collects every run of digits wrapped in double quotes; for example, ["12","34"] gives [12,
     * 34]. Unquoted numbers are skipped, and null or empty input gives an empty list. A quoted run
     * too long for a long makes Long.parseLong throw NumberFormatException.
     */
    public List<Long> getChatGroupIdList() {
        List<Long> idList = new ArrayList<>();
        if (!TextUtils.isEmpty(f_chatgGroupIds)) {
            String inputStr = f_chatgGroupIds;
            String regex = "\"(\\d+)\"";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(inputStr);
            while (matcher.find()) {
                String matchStr = matcher.group(1);
                idList.add(Long.parseLong(matchStr));
            }
        }

        return idList;
    }
}
