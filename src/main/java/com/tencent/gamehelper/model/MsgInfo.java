/*
 * Database row model for a chat message. Its table schema and create statement come from the
 * class's own fields through DBItem, with f_msgId as the row id and f_svrId named as the matching
 * column. Static helpers copy sender details from an AppContact, a Contact or a Role onto a
 * MsgInfo in memory. Parallel helpers build ContentValues holding the same columns for a database
 * update. For Contact and Role, a vest value of 1 makes the sender icon come from the role icon.
 * getGroupGameId reads one key from the JSON object that getLink12JSONObject extracts from the
 * emoji link data.
 */
package com.tencent.gamehelper.model;

import android.content.ContentValues;

import bili.GameIdMapping;

import com.tencent.gamehelper.manager.AppContactManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgInfo extends DBItem implements Serializable {
    /**
     * Source codes for the from field. isAppMessage only compares against FROM_GAME, so FROM_APP
     * is never checked directly.
     */
    public static final int FROM_APP = 2;
    public static final int FROM_GAME = 1;
    /**
     * Static initializers run in order, so dbInfo is built before CREATE_TABLE on the next line
     * reads it.
     */
    public static DBInfo dbInfo = DBItem.initAutoDBInfo(MsgInfo.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
    public int f_sex;
    public String f_typeName;
    public String f_emojiLinks;
    public String f_border;
    public int f_vest;

    /**
     * Primary key and row id. It starts at -1 until setRowId stores a value.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_msgId = -1;

    /**
     * The schema default of 0 matches the field initializer, so new objects and new rows agree.
     */
    @DBFieldAnnotation(defValue = "0")
    public int f_type = 0;

    public String f_requestId;
    public long f_groupId;
    public long f_svrId;
    public String f_content = "";
    public String f_data;
    public long f_createTime = 0;
    public int f_jumpType;
    public int f_from;
    public String f_extroInfo;
    public String f_vipTips;
    public String f_fromRoleName;
    public String f_fromRoleIcon;
    public String f_fromRoleDesc;
    public long f_fromRoleId;
    public String f_fromRoleCorner;
    public String f_fromRoleJob;
    public int f_fromRoleLevel;
    public int f_fromRoleRank;
    public String f_stringFromRoleLevel;
    public String f_sysMsgId;
    public String f_style = "";
    public String f_globalStyle = "";
    public String f_tagContent;
    public int f_msgType;
    public int f_gameId;
    public long f_toUserId;
    public long f_toRoleId;
    public int f_status;
    public int f_isIllegal;
    public long f_btGroupId;
    public String f_userLevel;
    public String f_fromUserName;

    public String f_fromUserIcon;

    public long f_fromUserId;

    public int f_msgSendFrom = 0;

    public long f_receiveGroupId;
    public String f_onlineNum;

    public String f_toRoleIcon;

    public String f_fromUserExtInfo;

    public String f_originJson;

    public int f_hostType;

    public boolean f_sysMsgRead;
    public boolean f_officially;
    public String f_nickNameColor;

    public String f_nickNameClickDesc;

    public boolean f_officiallyRead;

    /**
     * Compared by isAppMessage against FROM_GAME. A new object holds 0 here, which counts as an
     * app message.
     */
    public int from;

    /**
     * Returns an empty string when getLink12JSONObject gives null. optString also returns an empty
     * string when the groupGameId key is absent, so callers cannot tell those two cases apart.
     */
    public static String getGroupGameId(MsgInfo msgInfo) {
        String groupGameId = "";

        JSONObject linkObj = getLink12JSONObject(msgInfo);
        if (linkObj != null) {
            groupGameId = linkObj.optString("groupGameId");
        }

        return groupGameId;
    }

    /**
     * Parses f_emojiLinks as a JSON array, takes its first element as an inner array, and parses
     * that array's element at index 3 as a JSON object. Example:
     * [["a","b","c","{\"groupGameId\":\"5\"}"]] yields an object whose groupGameId is "5". A null
     * or malformed string, a missing first array (its null result is dereferenced), or non-object
     * text at index 3 all end in the catch and a null return. msgInfo itself must not be null,
     * because its field is read before the try.
     */
    public static JSONObject getLink12JSONObject(MsgInfo msgInfo) {
        String emojiLinks = msgInfo.f_emojiLinks;
        try {
            JSONArray emojiArr = new JSONArray(emojiLinks);
            return new JSONObject(emojiArr.optJSONArray(0).optString(3));
        } catch (Exception e) {
            // malformed or missing link data yields no object
        }
        return null;
    }

    /**
     * Copies display, role, game and jump fields from the group contact onto msgContact in place.
     * It does nothing when either argument is null.
     */
    public static void initGroupInfoByGroup(Contact groupContact, Contact msgContact) {
        if (groupContact == null || msgContact == null) {
            return;
        }
        msgContact.f_userSex = groupContact.f_userSex;
        msgContact.f_vipTips = groupContact.f_vipTips;
        msgContact.f_nickNameColor = groupContact.f_nickNameColor;
        msgContact.f_border = groupContact.f_border;
        msgContact.f_userLevel = groupContact.f_userLevel;
        msgContact.f_userName = groupContact.f_userName;
        msgContact.f_fromRoleIcon = groupContact.f_fromRoleIcon;
        msgContact.f_fromRoleName = groupContact.f_fromRoleName;
        msgContact.f_fromRoleDesc = groupContact.f_fromRoleDesc;
        msgContact.f_vest = groupContact.f_vest;
        msgContact.f_gameId = groupContact.f_gameId;
        msgContact.f_jumpType = groupContact.f_jumpType;
    }

    /**
     * Sets the message's sender from the app user's profile: userId, nickname and avatar become
     * f_fromUserId, f_fromUserName and f_fromUserIcon. It returns the same msgInfo, untouched when
     * either argument is null, so calls can be chained.
     */
    public static MsgInfo initAppInfoByAppContact(MsgInfo msgInfo, AppContact contact) {
        if (msgInfo == null || contact == null) {
            return msgInfo;
        }

        msgInfo.f_sex = contact.f_sex;
        msgInfo.f_vipTips = contact.f_vipTips;
        msgInfo.f_nickNameColor = contact.f_nickNameColor;
        msgInfo.f_border = contact.f_border;
        msgInfo.f_fromUserId = contact.f_userId;
        msgInfo.f_userLevel = contact.f_userLevel;
        msgInfo.f_fromUserName = contact.f_nickname;
        msgInfo.f_fromUserIcon = contact.f_avatar;

        return msgInfo;
    }

    /**
     * In-memory counterpart of getCVFromContact, with some differences. It does not check vest or
     * userId. It takes the sender icon from the contact's f_fromRoleIcon. It never sets
     * f_fromUserId. It returns the same msgInfo, untouched when either argument is null.
     */
    public static MsgInfo initRoleInfoByGroup(MsgInfo msgInfo, Contact contact) {
        if (msgInfo == null || contact == null) {
            return msgInfo;
        }

        msgInfo.f_sex = contact.f_userSex;
        msgInfo.f_vipTips = contact.f_vipTips;
        msgInfo.f_nickNameColor = contact.f_nickNameColor;
        msgInfo.f_border = contact.f_border;
        msgInfo.f_userLevel = contact.f_userLevel;
        msgInfo.f_fromUserName = contact.f_userName;
        msgInfo.f_fromUserIcon = contact.f_fromRoleIcon;
        msgInfo.f_fromRoleName = contact.f_fromRoleName;
        msgInfo.f_fromRoleDesc = contact.f_fromRoleDesc;
        msgInfo.f_vest = contact.f_vest;
        msgInfo.f_gameId = contact.f_gameId;
        msgInfo.f_jumpType = contact.f_jumpType;

        return msgInfo;
    }

    /**
     * Builds column values for updating stored messages from a Contact's current details, and
     * returns null for a null contact. Role, vest, game and jump columns are always included.
     * Which sender identity is written depends on the vest flag and the user id.
     */
    public static ContentValues getCVFromContact(Contact contact) {
        if (contact == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        // A vest contact, or one whose userId is 0 or below, gets its role icon as the sender icon
        // and no user-profile columns. Example: vest 0 with userId 42 skips this branch, and the
        // block below puts f_userIcon under f_fromUserIcon instead.
        if (contact.f_vest == 1 || contact.f_userId <= 0) {
            cv.put("f_fromUserIcon", contact.f_roleIcon);
        }
        cv.put("f_fromRoleName", contact.f_roleName);
        cv.put("f_fromRoleDesc", contact.f_roleDesc);
        cv.put("f_vest", contact.f_vest);
        cv.put("f_gameId", contact.f_gameId);
        cv.put("f_jumpType", contact.f_jumpType);

        // Exact complement of the condition above, so exactly one of the two branches writes
        // f_fromUserIcon.
        if (contact.f_vest != 1 && contact.f_userId > 0) {
            cv.put("f_sex", contact.f_userSex);
            cv.put("f_vipTips", contact.f_vipTips);
            cv.put("f_nickNameColor", contact.f_nickNameColor);
            cv.put("f_border", contact.f_border);
            cv.put("f_fromUserId", contact.f_userId);
            cv.put("f_userLevel", contact.f_userLevel);
            cv.put("f_fromUserName", contact.f_userName);
            cv.put("f_fromUserIcon", contact.f_userIcon);
        }

        return cv;
    }

    /**
     * In-memory counterpart of getCVFromRole, without the current-user fields. When vest is not 1,
     * msgInfo's sender user fields are left as they were.
     */
    public static MsgInfo initRoleInfoByRole(MsgInfo msgInfo, Role role) {
        if (msgInfo == null || role == null) {
            return msgInfo;
        }

        if (role.f_vest == 1) {
            msgInfo.f_fromUserIcon = role.f_roleIcon;
        }
        msgInfo.f_fromRoleName = role.f_roleName;
        msgInfo.f_fromRoleDesc = role.f_roleDesc;
        msgInfo.f_vest = role.f_vest;
        msgInfo.f_gameId = role.f_gameId;
        msgInfo.f_jumpType = role.f_jumpType;
        return msgInfo;
    }

    /**
     * Returns null for a null role. When the role is not a vest, the user-profile columns come
     * from the current user's own AppContact held by AppContactManager. If that contact is null,
     * those columns are omitted, and f_fromUserIcon is not written either.
     */
    public static ContentValues getCVFromRole(Role role) {
        if (role == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        if (role.f_vest == 1) {
            cv.put("f_fromUserIcon", role.f_roleIcon);
        }
        cv.put("f_fromRoleName", role.f_roleName);
        cv.put("f_fromRoleDesc", role.f_roleDesc);
        cv.put("f_vest", role.f_vest);
        cv.put("f_gameId", role.f_gameId);
        cv.put("f_jumpType", role.f_jumpType);
        if (role.f_vest != 1) {
            AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
            if (mySelfContact != null) {
                cv.put("f_sex", mySelfContact.f_sex);
                cv.put("f_vipTips", mySelfContact.f_vipTips);
                cv.put("f_nickNameColor", mySelfContact.f_nickNameColor);
                cv.put("f_border", mySelfContact.f_border);
                cv.put("f_fromUserId", mySelfContact.f_userId);
                cv.put("f_userLevel", mySelfContact.f_userLevel);
                cv.put("f_fromUserName", mySelfContact.f_nickname);
                cv.put("f_fromUserIcon", mySelfContact.f_avatar);
            }
        }
        return cv;
    }

    /**
     * 判断是否是当前app发来的消息
     */
    public boolean isAppMessage() {
        // True for every value except FROM_GAME, including FROM_APP and the default 0.
        return from != MsgInfo.FROM_GAME;
    }

    /**
     * 判断消息的游戏id是否属于当前平台
     */
    public boolean isCurrentPlatformMessage() {
        // Four platform ids each accept a fixed list of game ids. Any other platform id matches
        // only a message carrying that same id. Example: platformId 1008 accepts only f_gameId
        // 10012, so a message whose f_gameId is 1008 gives false.
        boolean result = false;
        if (GameIdMapping.platformId == 1001) {
            result = (f_gameId == 1001 || f_gameId == 10011 || f_gameId == 20003 || f_gameId == 20007 || f_gameId == 10038);
        } else if (GameIdMapping.platformId == 1006) {
            result = (f_gameId == 1006 || f_gameId == 10014 || f_gameId == 20014);
        } else if (GameIdMapping.platformId == 1003) {
            result = (f_gameId == 1003 || f_gameId == 20006 || f_gameId == 10013);
        } else if (GameIdMapping.platformId == 1008) {
            result = (f_gameId == 10012);
        } else {
            result = (f_gameId == GameIdMapping.platformId);
        }
        return result;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_msgId;
    }

    @Override
    public void setRowId(long rowid) {
        f_msgId = rowid;
    }

    @Override
    public String toString() {
        // Prints only the id, group, sender role name, content and emoji links; every other field
        // is left out.
        return "MsgInfo{" +
                "f_msgId=" + f_msgId +
                ", f_groupId=" + f_groupId +
                ", f_fromRoleName='" + f_fromRoleName + '\'' +
                ", f_content='" + f_content + '\'' +
                ", f_emojiLinks='" + f_emojiLinks + '\'' +
                '}';
    }

    @Override
    public String[] getWhereArgs() {
        // Returns a column name, not a value. The matching column is f_svrId, while the row id is
        // f_msgId.
        return new String[]{"f_svrId"};
    }

    /**
     * Final reference, so the map is never replaced, but its entries can still change.
     */
    public final Map<String, Object> extra = new HashMap<>();
}
