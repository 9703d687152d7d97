/*
 * Maps a region PlayerItem into a new Contact, copying ids, online status, names, sex and avatar
 * (into f_userIcon); other fields keep their defaults and nothing is looked up or stored.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.ui.region.model.PlayerItem;

public class ContactCreator {

    public static Contact createFromPlayItem(PlayerItem playItem){

        Contact contact = new Contact();
        contact.f_roleId = playItem.roleId;
        contact.f_userId = playItem.userId;
        contact.f_onlineStatus = playItem.onlineStatus;
        contact.f_openId = playItem.openId;
        contact.f_userName = playItem.userName;
        contact.f_roleName = playItem.roleName;
        contact.f_userSex = playItem.sex;
        contact.f_userIcon = playItem.avatar;

        return contact;
    }
}
