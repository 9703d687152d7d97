/*
 * Persisted community group entry that holds the group's Contact and can also carry a list of
 * member items. It is built from a JSON object, and only groupContact is filled there. It reports
 * itself as offline, so groups never add to a category's online count. getEntityManager opens a
 * DAO for this type on the application context.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import bili.AppContext;
import bili.BibleEntityManagerFactory;
import bili.EntityManager;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;
import com.tencent.gamehelper.model.Contact;

import java.util.List;

import org.json.JSONObject;

/**
 * 社区群组
 */
@UpgradeInfo(version = 2)
public class CommunityGroup extends ContactItem {

    public List<ContactItem> contactItems;

    @Column
    public Contact groupContact;

    public CommunityGroup() {
        super(0L);
    }

    public CommunityGroup(long categoryId) {
        super(categoryId);
    }


    public static EntityManager<CommunityGroup> getEntityManager() {
        return BibleEntityManagerFactory.createDefault(AppContext.getInstance().getContext())
                .getDao(CommunityGroup.class, null);
    }

    /**
     * Returns null for null input, or when Contact.parseGroupContact throws; the exception is only
     * printed. On success every field except groupContact keeps its default.
     */
    public static CommunityGroup parseGroupContacItem(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }
        try {
            CommunityGroup contact = new CommunityGroup();
            contact.groupContact = Contact.parseGroupContact(jsonObject);
            return contact;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isOnline() {
        // ContactCategory.getOnlineCount counts this item as offline whatever its members' state.
        return false;
    }

    public List<ContactItem> getContactItems() {
        return contactItems;
    }

    @Override
    public String toString() {
        return "CommunityGroup{" +
                "contactItems=" + contactItems +
                ", groupContact=" + groupContact +
                ", localLogicId='" + localLogicId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", gameId=" + gameId +
                ", roleId=" + roleId +
                '}';
    }

    public String localLogicId;
}
