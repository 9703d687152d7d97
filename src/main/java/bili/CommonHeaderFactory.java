/*
 * Builds CommonHeaderItem objects from the app's contact, member, chat-setting, VIP and message
 * models. Each static factory copies fields from one source type onto a new item, and several pick
 * a fallback when a source field is empty. fromAppContact passes its extension string to
 * applyOnlineStatus, which can overwrite the online color and description. Only fromAppContact
 * checks its argument for null; the others dereference it directly.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.ChatVip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.LiveTextChatSettingActivity;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHeaderFactory {

    /**
     * Sets only roleId, userId, vest and jumpType; every other field keeps CommonHeaderItem's
     * defaults.
     */
    public static CommonHeaderItem createBasic(long userId, long roleId, int vest, int jumpType){
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = roleId;
        item.userId = userId;
        item.vest = vest;
        item.jumpType = jumpType;
        return item;
    }

    public static CommonHeaderItem fromUserInfo(HeaderItem contact){
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId =  contact.roleId;
        item.roleDesc =  contact.roleDesc;
        item.sex =  contact.sex;
        item.vipTip =  contact.vipTip;
        item.color =  contact.nickNameColor;
        item.border =  contact.border;
        item.vest =  contact.vest;
        item.userId =  contact.userId;
        item.userLevel =  contact.userLevel;
        item.nickName =  contact.nickName;
        item.avatar =  contact.avatar;
        item.online =  contact.onlineStatus;
        // The source time goes through DateUtil.format and is stored as extraInfo.
        item.extraInfo =  DateUtil.format(contact.time);
        item.jumpType =  contact.jumpType;
        item.roleName =  contact.roleName;
        return item;
    }

    public static CommonHeaderItem fromMemberInfo(RoleInfo contact){
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId =  contact.roleId;
        item.roleDesc =  contact.note;
        item.sex =  contact.rank;
        item.vipTip =  contact.tag;
        item.color =  contact.imageUrl;
        item.border =  contact.jumpUrl;
        item.vest =  contact.status;
        item.userId =  contact.updateTime;
        item.userLevel =  contact.subtitle;
        item.nickName =  contact.extra;
        item.avatar =  contact.description;
        item.online =  contact.sortOrder;
        item.jumpType =  contact.shown;
        item.roleName =  contact.iconUrl;
        return item;
    }

    public static CommonHeaderItem fromAppContact(AppContact contact){
        CommonHeaderItem item = new CommonHeaderItem();
        // A null contact yields an empty item rather than an exception.
        if (contact!=null){
            item.roleId =  contact.f_mainRoleId;
            item.roleDesc =  contact.f_mainRoleDesc;
            item.sex =  contact.f_sex;
            item.vipTip =  contact.f_vipTips;
            item.color =  contact.f_nickNameColor;
            item.border =  contact.f_border;
            // vest is always 0 for app contacts, whatever the source holds.
            item.vest =  0;
            item.userId =  contact.f_userId;
            item.userLevel =  contact.f_userLevel;
            item.nickName =  contact.f_nickname;
            item.avatar =  contact.f_avatar;
            item.online =  contact.f_onlineStatus;
            item.jumpType =  contact.f_jumpType;
            item.roleName =  contact.f_mainRoleName;
            item.offlineTime =  contact.f_offlineTimeStr;
            item.userExtInfo =  contact.f_userExtInfo;
            item.offlineDesc =  contact.f_onlineDesc;
            // This runs after offlineDesc is copied, so an "online" object in f_userExtInfo
            // replaces f_onlineDesc. For example, {"online":{"desc":"Away"}} sets offlineDesc to
            // "Away" and leaves onlineColor untouched.
            applyOnlineStatus(item, contact.f_userExtInfo);
            item.medals =  contact.getMedalInfos();
            // The avatar string and the key "level" are passed, with the context from
            // GameToolsManager, to ComNickNameGroup.extractQueryParam, and its result becomes
            // levelUrl.
            item.levelUrl = ComNickNameGroup.extractQueryParam(GameToolsManager.getInstance().getContext(), "level", item.avatar);
        }
        return item;
    }


    public static CommonHeaderItem fromChatVip(ChatVip contact){
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId =  contact.roleId;
        item.vest =  contact.vest;
        item.userId =  contact.userId;
        item.jumpType =  contact.jumpType;
        return item;
    }

    public static CommonHeaderItem fromContact(Contact contact){
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId =  contact.f_roleId;
        item.newOriginalRoleId =  contact.f_newOriginalRoleId;
        item.roleDesc =  contact.f_roleDesc;
        item.sex =  contact.f_userSex;
        item.vipTip =  contact.f_vipTips;
        item.color =  contact.f_nickNameColor;
        item.border =  contact.f_border;
        item.vest =  contact.f_vest;
        item.userId =  contact.f_userId;
        item.userLevel =  contact.f_userLevel;
        item.nickName =  contact.f_userName;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the role icon.
        item.avatar =  TextUtils.isEmpty(contact.f_userIcon) ? contact.f_roleIcon : contact.f_userIcon;
        item.online =  contact.f_onlineStatus;
        item.jumpType =  contact.f_jumpType;
        item.roleName =  contact.f_roleName;
        item.offlineTime =  contact.f_offlineTimeStr;
        item.noitfyOnline =  contact.f_noitfyOnlie;
        item.corner =  contact.corner;
        item.userExtInfo = contact.f_userExtInfo;
        item.offlineDesc = contact.f_onlineDesc;
        item.onlineColor = contact.f_onlineDescColor;
        return item;
    }

    public static CommonHeaderItem fromMsgInfo(MsgInfo contact) {
        return fromMsgInfoWithFlag(contact, false);
    }

    /**
     * useRoleNameAsNick makes the role name the nickname and clears roleName, so the name is not
     * repeated there.
     */
    public static CommonHeaderItem fromMsgInfoWithFlag(MsgInfo contact, boolean useRoleNameAsNick) {
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = contact.f_fromRoleId;
        item.roleDesc = contact.f_fromRoleDesc;
        item.sex = contact.f_sex;
        item.vipTip = contact.f_vipTips;
        item.color = contact.f_nickNameColor;
        item.border = contact.f_border;
        item.vest = contact.f_vest;
        item.userId = contact.f_fromUserId;
        item.userLevel = contact.f_userLevel;
        if (useRoleNameAsNick) {
            item.nickName = contact.f_fromRoleName;
        } else {
            item.nickName = contact.f_fromUserName;
        }

        // This check runs after the flag and wins over it: an empty user name always gives the
        // role name. For example, flag false, f_fromUserName "" and f_fromRoleName "Knight" give
        // nickName "Knight" and roleName "Knight".
        if (TextUtils.isEmpty(contact.f_fromUserName)) {
            item.nickName = contact.f_fromRoleName;
        }
        item.avatar = contact.f_fromUserIcon;
        if (TextUtils.isEmpty(item.avatar)) {
            item.avatar = contact.f_fromRoleIcon;
        }
        item.gameId = contact.f_gameId;
        // Message senders are always marked online (1), independent of any source field.
        item.online = 1;
        item.jumpType = contact.f_jumpType;
        if (useRoleNameAsNick) {
            item.roleName = "";
        } else {
            item.roleName = contact.f_fromRoleName;
        }
        // Only message type 3 disables avatar clicks; other types keep the item's default.
        if (contact.f_msgType == 3) {
            item.isAvatarClickable = false;
        }
        item.fromRoleCorner = contact.f_fromRoleCorner;
        item.userExtInfo = contact.f_fromUserExtInfo;
        return item;
    }

    public static CommonHeaderItem fromChatSetting(LiveTextChatSettingActivity.RoomMember contact) {
        CommonHeaderItem item = new CommonHeaderItem();
        item.roleId = contact.roleId;
        item.sex = contact.sex;
        item.vest = contact.vest;
        item.userId = contact.userId;
        item.jumpType = contact.jumpType;
        return item;
    }

    public static CommonHeaderItem fromJson(JSONObject json) {
        return CommonHeaderItem.createItem(json);
    }

    /**
     * Returns early on an empty extInfo or a null item. A color is parsed through
     * MiscUtils.parseColorOrDefault only when non-empty, while desc is copied whenever "online"
     * exists, with optString turning a missing desc into "". Malformed JSON is logged and leaves
     * the item unchanged, since only the JSONObject constructor can throw.
     */
    public static void applyOnlineStatus(CommonHeaderItem item, String extInfo) {
        if (TextUtils.isEmpty(extInfo) || item == null){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extInfo);
            JSONObject jsonOnline = jsonObject.optJSONObject("online");
            if (jsonOnline != null) {
                String color = jsonOnline.optString("color");
                String text = jsonOnline.optString("desc");
                if (!TextUtils.isEmpty(color)){
                    item.onlineColor = MiscUtils.parseColorOrDefault(color);
                }
                item.offlineDesc = text;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
