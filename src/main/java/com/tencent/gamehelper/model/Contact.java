/*
 * Models a person's role or a chat group as one database row, and fills it from server JSON.
 * parseContact and parseGroupContact first ask ContactManager for a contact with that id and
 * update it if one is returned. Fields they set only when a key is present therefore keep earlier
 * values. parseFromRecommendUser and convertFrom always start from a blank Contact. Role ids and
 * group ids share f_roleId. getOnlineText and isOnline read the f_onlineStatus and f_onlineDesc
 * values that parseOnlineStatus leaves.
 */
package com.tencent.gamehelper.model;

import android.content.ContentValues;
import android.text.TextUtils;

import bili.MiscUtils;

import com.tencent.gamehelper.manager.ContactManager;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends DBItem implements Serializable {
    private static final long serialVersionUID = -718389775357953737L;

    /**
     * 后缀 --人在线
     */
    public static final String POSTFIX = "人在线";

    /**
     * Static fields initialize in declaration order, so dbInfo must stay above CREATE_TABLE; if
     * they were swapped, getCreateSql would receive null.
     */
    public static DBInfo dbInfo = DBItem.initAutoDBInfo(Contact.class);

    public static String CREATE_TABLE = getCreateSql(dbInfo);

    /**
     * Copies only the six identity and display fields from the Role into a new Contact; online
     * status, user fields and the row id keep Java defaults, so f_id is 0.
     */
    public static Contact convertFrom(Role role) {
        Contact contact = new Contact();
        contact.f_roleId = role.f_roleId;
        contact.f_accountType = role.f_accountType;
        contact.f_openId = role.f_openId;
        contact.f_roleName = role.f_roleName;
        contact.f_roleIcon = role.f_roleIcon;
        contact.f_roleDesc = role.f_roleDesc;
        return contact;
    }

    /**
     * Builds the contact through parseContact and then adds the member's identity; a missing
     * "identity" key gives 0 through optInt.
     */
    public static Contact parseCircleContact(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Contact contact = parseContact(jsonObject);
        contact.f_belongToAdmin = jsonObject.optInt("identity");
        return contact;
    }

    /**
     * Returns the contact for the role in jsonObject, updating the instance ContactManager already
     * holds for that roleId when there is one. Keys read under a has() check keep the old value
     * when absent. Plain optString, optInt and optBoolean reads overwrite with "", 0 or false, so
     * a partial payload clears those fields.
     */
    public static Contact parseContact(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        long roleId = MiscUtils.getLong(jsonObject, "roleId");
        ContactManager contactManager = ContactManager.getInstance();
        Contact contact = contactManager.getContact(roleId);
        if (contact == null) {
            contact = new Contact();
        }

        contact.f_roleId = roleId;
        contact.f_roleName = jsonObject.optString("roleName");
        // The same "avatar" key also fills f_userIcon below; f_roleIcon is reset to an empty
        // string when the key is absent, while f_userIcon keeps its old value.
        contact.f_roleIcon = jsonObject.optString("avatar");
        // Sets f_onlineStatus, f_onlineDesc, f_onlineDescColor and f_reportGroupType; the last is
        // overwritten by the top-level "reportGroupType" read at the end of this method, which
        // yields 0 when that key is absent.
        parseOnlineStatus(jsonObject, contact);
        if(jsonObject.has("offlineTime")) {
            contact.f_offlineTimeStr = jsonObject.optString("offlineTime");
        }
        contact.f_stringLevel = jsonObject.optString("level");
        contact.f_roleJob = jsonObject.optString("roleJob", "");
        contact.f_roleDesc = jsonObject.optString("roleDesc", "");
        contact.f_uin = jsonObject.optString("uin");
        contact.f_accountType = jsonObject.optInt("uinType");
        contact.f_openId = jsonObject.optString("openid");
        contact.f_hostType = jsonObject.optInt("hostType",0);
        contact.f_rank = jsonObject.optInt("rank");
        contact.f_border = jsonObject.optString("border");
        contact.f_userLevel = jsonObject.optString("userLevel");

        if (jsonObject.has("nickname")) {
            contact.f_userName = jsonObject.optString("nickname");
        }
        if (jsonObject.has("avatar")) {
            contact.f_userIcon = jsonObject.optString("avatar");
        }
        if (jsonObject.has("userId")) {
            contact.f_userId = MiscUtils.getLong(jsonObject, "userId");
        }

        if (jsonObject.has("sex")) {
            contact.f_userSex = jsonObject.optInt("sex");
        }

        if (jsonObject.has("vest")) {
            contact.f_vest = jsonObject.optInt("vest");
        }

        if (jsonObject.has("serverId")) {
            contact.f_serverId = jsonObject.optInt("serverId");
        }
        // optBoolean gives false for a missing key, so both flags are stored as 0 unless the
        // server sends true.
        contact.f_watch = jsonObject.optBoolean("watch") ? 1 : 0;
        contact.f_battle = jsonObject.optBoolean("battle") ? 1 : 0;

        if(jsonObject.has("originalRoleId")) {
            contact.f_newOriginalRoleId = jsonObject.optString("originalRoleId");
        }

        if(jsonObject.has("gameId")) {
            contact.f_gameId = jsonObject.optInt("gameId");
        }
        contact.f_gameName = jsonObject.optString("gameName");

        contact.f_vipTips = jsonObject.optString("v");
        contact.f_jumpType = jsonObject.optInt("jumpType");

        if(jsonObject.has("roleText")) {
            contact.f_roleText = jsonObject.optString("roleText");
        }

        if(jsonObject.has("notify")) {
            // Written only when "notify" exists; the -1 fallback then covers a present but
            // non-numeric value, matching the field's initial -1.
            contact.f_noitfyOnlie = jsonObject.optInt("notify", -1);
        }
        contact.f_nickNameColor = jsonObject.optString("color");
        contact.corner = jsonObject.optString("corner");
        contact.f_canChat = jsonObject.optInt("canChat");
        contact.f_userExtInfo = jsonObject.optString("userExtInfo");

        // optString returns the JSON text of the value, so chatButtons parses whether it arrives
        // as a string or a nested array. Only the first button's type and name are kept; an empty
        // array or malformed text leaves both fields unchanged.
        String buttons = jsonObject.optString("chatButtons");
        if(!TextUtils.isEmpty(buttons)){
            try {
                JSONArray jArr = new JSONArray(buttons);
                if( jArr.length() > 0 ){
                    JSONObject jObj = jArr.getJSONObject(0);
                    contact.f_chatButtonType = jObj.optInt("type");
                    contact.f_chatButtonName = jObj.optString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contact.f_reportGroupType = jsonObject.optInt("reportGroupType");

        return contact;
    }

    /**
     * Two contacts are equal when every column in other's ContentValues has an equal value in this
     * one's, with null matching only null. Only other's keys are walked, so a column present here
     * but absent from other is not compared. A null-valued key in other also matches a key this
     * one lacks, since cv.get returns null for it.
     */
    @Override
    public boolean equals(Object other) {
        if(other != null && other instanceof Contact){

            ContentValues otherCV = ((Contact)other).getContentValues();
            ContentValues cv = this.getContentValues();

            Iterator<Map.Entry<String, Object>> set = otherCV.valueSet().iterator();
            while ( set.hasNext() ){
                Map.Entry<String, Object> entry = set.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                Object otherValue = cv.get(key);
                if( value != null && !value.equals(otherValue) ){
                    return false;
                }
                if( value == null && otherValue != null ){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike parseContact, always creates a fresh Contact without consulting ContactManager, reads
     * "online" without the userExtInfo fallback, and has no null check, so userObj must be
     * non-null. This payload uses "openId" where parseContact reads "openid".
     */
    public static Contact parseFromRecommendUser(JSONObject userObj){

        Contact contact = new Contact();
        contact.f_roleId = MiscUtils.getLong(userObj, "roleId");
        contact.f_userId = MiscUtils.getLong(userObj, "userId");
        contact.f_onlineStatus = userObj.optInt("online");
        contact.f_openId = userObj.optString("openId");
        contact.f_userName = userObj.optString("nickname");
        contact.f_roleName = userObj.optString("roleName");
        contact.f_roleDesc = userObj.optString("roleDesc");
        contact.f_userSex = userObj.optInt("sex");
        contact.f_userIcon = userObj.optString("avatar");
        contact.f_border = userObj.optString("border");

        return contact;
    }

    /**
     * Reads the top-level "online" code, defaulting to 0, then the nested userExtInfo.online
     * object for description, colour and reportGroupType; any missing level of that nesting
     * returns early, leaving those three fields as they were.
     */
    private static void parseOnlineStatus(JSONObject obj, Contact contact){
        if(obj == null || contact == null){
            return;
        }
        contact.f_onlineStatus = obj.optInt("online", 0);

        // userExtInfo.online carries the online details; its status is only used when "online" gave 0 (offline)
        if(!obj.has("userExtInfo")){
            return;
        }

        JSONObject userExtInfoObj = obj.optJSONObject("userExtInfo");
        if(userExtInfoObj == null){
            return;
        }

        if(!userExtInfoObj.has("online")){
            return;
        }

        JSONObject onlineObj = userExtInfoObj.optJSONObject("online");
        if(onlineObj == null){
            return;
        }

        // For example, online=0 with userExtInfo.online.status=3 stores 3 (game online), while
        // online=1 keeps 1 whatever the nested status says.
        if(contact.f_onlineStatus == 0){
            contact.f_onlineStatus = onlineObj.optInt("status");
        }
        contact.f_onlineDesc = onlineObj.optString("desc");
        contact.f_onlineDescColor = onlineObj.optInt("color");
        contact.f_reportGroupType = onlineObj.optInt("reportGroupType");
    }

    /**
     * Parses a group entry into a Contact keyed by groupId, which is stored in f_roleId so groups
     * share the role-id lookup and column. Returns null without a "groupId" key.
     */
    public static Contact parseGroupContact(JSONObject jsonObject) {

        if (jsonObject == null || !jsonObject.has("groupId")) {
            return null;
        }

        long groupId = MiscUtils.getLong(jsonObject, "groupId");
        ContactManager contactManager = ContactManager.getInstance();
        Contact contact = contactManager.getContact(groupId);
        if (contact == null) {
            contact = new Contact();
        }
        contact.f_roleId = groupId;
        contact.f_roleName = jsonObject.optString("groupName");
        // With count=20 and no onlineNum, f_friendGroupCount is 20 and the text is untouched.
        // Adding onlineNum=12 makes it 12 and the text "12人在线". An onlineNumStr then replaces that
        // text as sent.
        contact.f_friendGroupCount = jsonObject.optInt("count");
        if(jsonObject.has("onlineNum")) {
            contact.f_friendGroupCount = jsonObject.optInt("onlineNum");
            contact.f_friendGroupCountStr = contact.f_friendGroupCount+POSTFIX;
        }
        if(jsonObject.has("onlineNumStr")) {
            contact.f_friendGroupCountStr = jsonObject.optString("onlineNumStr");
        }
        contact.f_groupType = jsonObject.optInt("groupType");
        contact.f_roleIcon = jsonObject.optString("groupIcon");
        // A non-empty roleIcons array replaces the groupIcon URL in f_roleIcon with the array's
        // JSON text, so readers of a group's f_roleIcon may get either form; an empty or malformed
        // array keeps groupIcon.
        if(jsonObject.has("roleIcons")){
            try {
                JSONArray jArr = new JSONArray(jsonObject.optString("roleIcons"));
                if( jArr.length() > 0 ){
                    contact.f_roleIcon = jsonObject.optString("roleIcons");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        contact.f_roleChat = jsonObject.optBoolean("roleChat") ? 1 : 0;
        contact.f_belongToAdmin = jsonObject.optInt("isAdmin");
        contact.f_duration = jsonObject.optInt("duration");
        if (jsonObject.has("owner")) {
            contact.f_owner = MiscUtils.getLong(jsonObject, "owner");
        }
        contact.f_photoDuration = jsonObject.optInt("photoDuration");
        contact.f_hostType = jsonObject.optInt("hostType",0);

        if(jsonObject.has("gameId")) {
            contact.f_gameId = jsonObject.optInt("gameId");
        }

        contact.f_gameName = jsonObject.optString("gameName");

        if(jsonObject.has("memberIcon")) {
            JSONArray jsonArray = jsonObject.optJSONArray("memberIcon");
            if(jsonArray != null){
                contact.f_memberIcon = jsonArray.toString();
            }
        }
        contact.f_memberCount = jsonObject.optInt("memberCount",0);
        if(jsonObject.has("memberDesc")){
            contact.f_memberDesc = jsonObject.optString("memberDesc");
        }

        if(jsonObject.has("lastMessage")){
            contact.f_lastMessage = jsonObject.optString("lastMessage");
        }

        contact.f_vipTips = jsonObject.optString("v");
        contact.f_jumpType = jsonObject.optInt("jumpType");
        contact.f_fromRoleRank = jsonObject.optInt("fromRoleRank");
        contact.f_fromRoleName = jsonObject.optString("fromRoleName");
        contact.f_fromRoleDesc = jsonObject.optString("fromRoleDesc");
        contact.f_vest = jsonObject.optInt("vest");
        // For groups the sender's sex, from "fromRoleSex", goes into f_userSex.
        contact.f_userSex = jsonObject.optInt("fromRoleSex");
        contact.f_vipTips = jsonObject.optString("v");
        contact.f_nickNameColor = jsonObject.optString("color");
        contact.f_border = jsonObject.optString("border");
        contact.f_userLevel = jsonObject.optString("userLevel");

        // The sender icon prefers "avatar" and falls back to "fromRoleIcon" only when avatar is
        // missing or empty.
        contact.f_fromRoleIcon = jsonObject.optString("avatar");
        if(TextUtils.isEmpty(contact.f_fromRoleIcon)){
            contact.f_fromRoleIcon = jsonObject.optString("fromRoleIcon");
        }
        contact.f_userName = jsonObject.optString("nickname");
        contact.f_reportGroupType = jsonObject.optInt("reportGroupType");

        return contact;
    }

    /**
     * Row id read and written through getRowId and setRowId; newly built contacts leave it 0.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    public long f_userId;

    /**
     * 会员用户名
     */
    public String f_userName;

    /**
     * 会员头像
     */
    public String f_userIcon;

    public int f_userSex;

    public String f_userLevel;

    /**
     * Holds the role id for people and the group id for groups (see parseGroupContact);
     * getWhereArgs names this column.
     */
    public long f_roleId;

    /**
     * 角色全区全服的id
     */
    public String f_newOriginalRoleId;

    public int f_gameId;

    public String f_gameName;

    /**
     * 在线状态
     */
    public int f_onlineStatus;

    /** 在线信息描述 */
    public String f_onlineDesc;

    /** 在线信息颜色 */
    public int f_onlineDescColor = 0;

    public long f_groupId2;

    /**
     * 角色名字（群聊时为群名字）
     */
    public String f_roleName;

    public String f_roleIcon;

    public String f_roleDesc;

    /**
     * Older versions' contact type (1 is a group) and its members as JSON; read only when the
     * members move to the GroupMember table.
     */
    public int f_type;

    public String f_roomListStr;

    /**
     * uin号
     */
    public String f_uin;

    /**
     * uin类型，1:QQ/ 2:微信
     */
    public int f_accountType;

    /**
     * 微信id
     */
    public String f_openId;

    public int f_rank;

    /**
     * 角色等级
     */
    public String f_stringLevel;

    public String f_roleJob;

    public int f_status;

    public String f_subs;

    public String f_lastMessage;

    /**
     * 是否观战1:是0:否
     */
    public int f_watch;

    public int f_vest;

    /**
     * 群管理员身份 0:普通成员, 1:管理员, 2:群主
     */
    public int f_belongToAdmin;

    /**
     * 是否在社区被屏蔽了
     */
    public int f_canChat;

    /**
     * 社区群成员发言间隔
     */
    public int f_duration;
    /**
     * 是否可以组队1可以 0不可以
     */
    public int f_battle;

    public String f_vid;

    public String f_imageAddr;

    public int f_serverId;

    public int f_friendGroupCount;

    public String f_friendGroupCountStr;

    public int f_roleChat;

    public int f_photoDuration;
    /**
     *  0 代表user 1 代表应用号，2为公众号
     */
    public int f_hostType;
    public String f_userExtInfo;

    public String f_memberIcon;
    public int f_memberCount;
    public String f_memberDesc;

    /**
     * 发送者名字
     */
    public String f_fromRoleName;

    /**
     * 等级
     */
    public String f_fromRoleLevel;

    /**
     * 职业
     */
    public String f_fromRoleJob;

    /**
     * 额外信息
     */
    public String f_fromRoleDesc;

    /**
     * 头像
     */
    public String f_fromRoleIcon;

    public String f_vipTips;
    /**
     * 跳转类型
     */
    public int f_jumpType;

    public int f_fromRoleRank;

    public String f_border;

    public String f_roleText;

    /**
     * Starts at -1, the same value parseContact falls back to for a non-numeric "notify"; it stays
     * as is when that key is absent.
     */
    public int f_noitfyOnlie = -1;

    public String f_nickNameClickDesc;

    public String f_nickNameColor;

    public long f_offlineTime;

    public String f_offlineTimeStr;

    public int f_chatButtonType;
    public String f_chatButtonName;

    public long f_owner;

    public String f_teamPosData;

    public String corner;


    /**
     * 聊天室类型
     * 1： 大聊天室
     * 2： 小聊天室
     */
    public int f_groupType;

    public long f_parentGroupId;

    /** 游戏圈开关和新社区开关关系,1.游戏圈,2新社区*/
    public int f_reportGroupType;

    public String f_title;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    /**
     * Returns the column name f_roleId rather than its value.
     */
    @Override
    public String[] getWhereArgs() {
        return new String[] { "f_roleId" };
    }

    @Override
    public String toString() {
        return String.format("userId=%s userName=%s roleId=%s roleName=%s", f_userId, f_userName, f_roleId, f_roleName);
    }


    /**
     *
     * @return 最终显示在UI上的在线状态文本
     */
    public String getOnlineText(){
        // A non-empty f_onlineDesc from the server always wins. Otherwise the code maps to fixed
        // text: status 4 gives "游戏中", and 0 or any unknown code such as 5 gives "离线".
        if (!TextUtils.isEmpty(f_onlineDesc)) {
            return f_onlineDesc;
        } else {
            switch (f_onlineStatus) {
                case 1:
                    return "社区在线";
                case 2:
                    return "聊天中";
                case 3:
                    return "游戏在线";
                case 4:
                    return "游戏中";
                case 0:
                    return "离线";
                default:
                    return "离线";
            }
        }
    }

    /**
     *
     * @return 判断是否在线
     */
    public boolean isOnline(){
        /**
         * f_onlineStatus 在线（1-社区在线、2-聊天中、3-游戏在线、4-游戏中、0-离线）
         */
        boolean onlineStatus = (f_onlineStatus == 1 || f_onlineStatus == 2 || f_onlineStatus == 3 || f_onlineStatus == 4);
        // Only codes 1 to 4 count as online; f_onlineDesc is ignored, so a contact can show custom
        // online text from getOnlineText while this returns false.
        return onlineStatus;
    }
}
