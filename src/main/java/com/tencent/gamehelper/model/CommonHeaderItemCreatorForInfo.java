/*
 * Builds a fresh CommonHeaderItem from a Contact by copying its profile and online-status fields
 * one to one. The avatar is the only field that is chosen instead of copied.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.CommonHeaderItem;

public class CommonHeaderItemCreatorForInfo {
    /**
     * The contact must be non-null; every field except the avatar is copied as is, with no
     * conversion.
     */
    public static CommonHeaderItem createItem(Contact contact) {
        CommonHeaderItem commonHeaderItem = new CommonHeaderItem();
        commonHeaderItem.roleId = contact.f_roleId;
        commonHeaderItem.newOriginalRoleId = contact.f_newOriginalRoleId;
        commonHeaderItem.roleDesc = contact.f_roleDesc;
        commonHeaderItem.sex = contact.f_userSex;
        commonHeaderItem.vipTip = contact.f_vipTips;
        commonHeaderItem.color = contact.f_nickNameColor;
        commonHeaderItem.border = contact.f_border;
        commonHeaderItem.vest = contact.f_vest;
        commonHeaderItem.userId = contact.f_userId;
        commonHeaderItem.userLevel = contact.f_userLevel;
        commonHeaderItem.nickName = contact.f_userName;
        // 默认显示用户 userIcon，为空时显示个人 roleIcon
        commonHeaderItem.avatar = TextUtils.isEmpty(contact.f_userIcon) ? contact.f_roleIcon : contact.f_userIcon;
        commonHeaderItem.online = contact.f_onlineStatus;
        commonHeaderItem.jumpType = contact.f_jumpType;
        commonHeaderItem.roleName = contact.f_roleName;
        commonHeaderItem.offlineTime = contact.f_offlineTimeStr;
        commonHeaderItem.noitfyOnline = contact.f_noitfyOnlie;
        commonHeaderItem.corner = contact.corner;
        commonHeaderItem.userExtInfo = contact.f_userExtInfo;
        commonHeaderItem.offlineDesc = contact.f_onlineDesc;
        commonHeaderItem.onlineColor = contact.f_onlineDescColor;
        return commonHeaderItem;
    }
}
