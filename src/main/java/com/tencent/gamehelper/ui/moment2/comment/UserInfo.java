/*
 * Serializable user profile read by comment views, built by static factories from differently
 * keyed sources: plain user JSON, forward JSON that uses name and icon keys, reply JSON whose keys
 * carry a reply prefix, a moment ContextWrapper, or the signed-in account. genJSONObject writes a
 * subset back under the plain keys that initFromJson reads, leaving out userExtInfo and isAdmin.
 * All fields are public and mutable, and medalInfos stays null unless a medal array or a contact
 * supplies it.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.text.TextUtils;

import bili.MiscUtils;
import bili.PlatformAccountInfo;
import bili.UriParamUtil;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MedalInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

    public long userId;
    public long roleId;
    public String nickname;
    public String avatar;
    /**
     * CommentTitleView shows this as the server line under the nickname.
     */
    public String desc;
    public int sex;
    public String color;
    public int jumpType;
    /**
     * Read from and written to the JSON key "v".
     */
    public String vipTips;
    public String vidUrl;
    /**
     * Stored under the JSON key "userLevel".
     */
    public String level;
    /**
     * Raw string from "userExtInfo"; only initFromJson and initFromForwardJson fill it, and
     * genJSONObject does not write it.
     */
    public String f_userExtInfo;

    /**
     * Only createMyUserInfo sets this, and only from a found contact.
     */
    public boolean isAdmin;


    /**
     * Each entry takes its icon from "picURL" and its description from "desc" of one medal object.
     */
    public ArrayList<MedalInfo> medalInfos;

    /**
     * A null object yields an empty UserInfo rather than null, unlike initFromReplyJson.
     */
    public static UserInfo initFromJson(JSONObject jsonObject) {
        UserInfo info = new UserInfo();
        if (jsonObject == null){
            return info;
        }
        info.userId = MiscUtils.getLong(jsonObject, "userId");
        info.roleId = MiscUtils.getLong(jsonObject, "roleId");
        info.nickname = jsonObject.optString("nickname");
        // The "nickName" key is tried when "nickname" is missing or empty.
        if (TextUtils.isEmpty(info.nickname)){
            info.nickname = jsonObject.optString("nickName");
        }
        info.avatar = jsonObject.optString("avatar");
        info.desc = jsonObject.optString("desc");
        info.sex = jsonObject.optInt("sex");
        info.color = jsonObject.optString("color");
        info.jumpType = jsonObject.optInt("jumpType");
        info.vipTips = jsonObject.optString("v");
        info.vidUrl = jsonObject.optString("vidUrl");
        info.level = jsonObject.optString("userLevel");
        info.f_userExtInfo = jsonObject.optString("userExtInfo");

        // Entries that are not objects are skipped, and an empty array gives an empty list rather
        // than null.
        JSONArray xunzhangArray = jsonObject.optJSONArray("xunzhang");
        if (xunzhangArray != null) {
            info.medalInfos = new ArrayList<>();
            for (int i = 0; i < xunzhangArray.length(); i++) {
                JSONObject object = xunzhangArray.optJSONObject(i);
                if (object != null) {
                    MedalInfo medalInfo = new MedalInfo();
                    medalInfo.medalIcon = object.optString("picURL");
                    medalInfo.medalDesc = object.optString("desc");
                    info.medalInfos.add(medalInfo);
                }
            }
        }
        return info;
    }

    /**
     * Same as initFromJson except that the nickname comes from "name" and the avatar from "icon",
     * and there is no fallback nickname key.
     */
    public static UserInfo initFromForwardJson(JSONObject jsonObject) {
        UserInfo info = new UserInfo();
        info.userId = MiscUtils.getLong(jsonObject, "userId");
        info.roleId = MiscUtils.getLong(jsonObject, "roleId");
        info.nickname = jsonObject.optString("name");
        info.avatar = jsonObject.optString("icon");
        info.desc = jsonObject.optString("desc");
        info.sex = jsonObject.optInt("sex");
        info.color = jsonObject.optString("color");
        info.jumpType = jsonObject.optInt("jumpType");
        info.vipTips = jsonObject.optString("v");
        info.vidUrl = jsonObject.optString("vidUrl");
        info.level = jsonObject.optString("userLevel");
        info.f_userExtInfo = jsonObject.optString("userExtInfo");

        JSONArray xunzhangArray = jsonObject.optJSONArray("xunzhang");
        if (xunzhangArray != null) {
            info.medalInfos = new ArrayList<>();
            for (int i = 0; i < xunzhangArray.length(); i++) {
                JSONObject object = xunzhangArray.optJSONObject(i);
                if (object != null) {
                    MedalInfo medalInfo = new MedalInfo();
                    medalInfo.medalIcon = object.optString("picURL");
                    medalInfo.medalDesc = object.optString("desc");
                    info.medalInfos.add(medalInfo);
                }
            }
        }
        return info;
    }

    /**
     * Returns null for null input. Every field key carries the reply prefix except the medal
     * array, which is still read from "xunzhang"; userExtInfo is not read.
     */
    public static UserInfo initFromReplyJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.userId = MiscUtils.getLong(jsonObject, "replyUserId");
        info.roleId = MiscUtils.getLong(jsonObject, "replyRoleId");
        info.nickname = jsonObject.optString("replyNickname");
        info.avatar = jsonObject.optString("replyAvatar");
        info.desc = jsonObject.optString("replyDesc");
        info.sex = jsonObject.optInt("replySex");
        info.color = jsonObject.optString("replyColor");
        info.jumpType = jsonObject.optInt("replyJumpType");
        info.vipTips = jsonObject.optString("replyV");
        info.vidUrl = jsonObject.optString("replyVidUrl");
        info.level = jsonObject.optString("replyUserLevel");

        JSONArray xunzhangArray = jsonObject.optJSONArray("xunzhang");
        if (xunzhangArray != null) {
            info.medalInfos = new ArrayList<>();
            for (int i = 0; i < xunzhangArray.length(); i++) {
                JSONObject object = xunzhangArray.optJSONObject(i);
                if (object != null) {
                    MedalInfo medalInfo = new MedalInfo();
                    medalInfo.medalIcon = object.optString("picURL");
                    medalInfo.medalDesc = object.optString("desc");
                    info.medalInfos.add(medalInfo);
                }
            }
        }
        return info;
    }

    /**
     * desc, sex and medals are not present here, so they keep their defaults.
     */
    public static UserInfo initFromMomentContext(ContextWrapper wrapper) {
        UserInfo info = new UserInfo();
        info.userId = wrapper.userId;
        info.roleId = wrapper.roleId;
        info.nickname = wrapper.nickName;
        info.avatar = wrapper.avatar;
        info.vipTips = wrapper.vipTips;
        info.vidUrl = wrapper.vidUrl;
        info.color = wrapper.nickNameColor;
        info.level = wrapper.userLevel;

        // just set zero for default
        info.jumpType = 0;
        return info;
    }

    /**
     * Builds the signed-in user's profile: identity comes from the platform account, display
     * fields come from the cached contact for that userId when there is one, and the role is
     * resolved separately.
     */
    public static UserInfo createMyUserInfo() {
        PlatformAccountInfo rolePlat = AccountMgr.getInstance().getPlatformAccountInfo();
        long userId = MiscUtils.parseLongOrZero(rolePlat.userId);
        AppContact contact = AppContactManager.getInstance().getAppContact(userId);

        UserInfo info = new UserInfo();
        if (contact != null) {
            info.nickname = contact.f_nickname;
            info.level = contact.f_userLevel;
            info.vipTips = contact.f_vipTips;
            // The vid is taken from the "vid" query parameter of the avatar URL.
            info.vidUrl = UriParamUtil.getUriParam(contact.f_avatar, "vid");
            info.color = contact.f_nickNameColor;
            info.avatar = contact.f_avatar;
            info.sex = contact.f_sex;
            info.desc = contact.f_mainRoleDesc;
            info.medalInfos = contact.getMedalInfos();
            // Only the value 1 counts as admin.
            info.isAdmin = contact.f_isAdmin == 1;
        } else {
            // Without a contact, only the nickname comes from the platform account; the other
            // strings are set to empty, and medals stay null.
            info.nickname = rolePlat.nickName;
            info.level = "";
            info.vipTips = "";
            info.vidUrl = "";
            info.color = "";
            info.avatar = "";
            info.sex = 0;
            info.desc = "";
        }

        // With no current role, the main role of the current game is used, where the game is the
        // sub game when isDNFIP holds and the current game otherwise; with neither, roleId ends up
        // 0.
        Role mainRole = AccountMgr.getInstance().getCurrentRole();
        if (mainRole == null) {
            GameItem currentGameItem;
            if (GameManager.isDNFIP()) {
                currentGameItem = AccountMgr.getInstance().getCurrentSubGame();
            } else {
                currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
            }
            if (currentGameItem != null) {
                mainRole = RoleManager.getInstance().getMainRoleByGameId(currentGameItem.f_gameId);
            }
        }
        info.userId = userId;
        info.roleId = mainRole == null ? 0 : mainRole.f_roleId;
        info.jumpType = 0;

        return info;
    }

    /**
     * 注意生成的json只含部分字段，适用于部分场合，缺失字段场合慎用
     */
    public JSONObject genJSONObject() {
        // The keys match what initFromJson reads, so the result can be parsed back, apart from
        // userExtInfo and isAdmin.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("roleId", roleId);
            jsonObject.put("nickname", nickname);
            jsonObject.put("avatar", avatar);
            jsonObject.put("desc", desc);
            jsonObject.put("sex", sex);
            jsonObject.put("color", color);
            jsonObject.put("jumpType", jumpType);
            jsonObject.put("v", vipTips);
            jsonObject.put("vidUrl", vidUrl);
            jsonObject.put("userLevel", level);
            // The medal array is written only when medalInfos is non-null; an empty list still
            // writes an empty array.
            if (medalInfos != null) {
                JSONArray xunzhangArray = new JSONArray();
                for (int i = 0; i < medalInfos.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("picURL", medalInfos.get(i).medalIcon);
                    object.put("desc", medalInfos.get(i).medalDesc);
                    xunzhangArray.put(object);
                }
                jsonObject.put("xunzhang", xunzhangArray);
            }

        } catch (JSONException e) {
            // If a put throws, the stack trace is printed and the object filled so far is
            // returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
