/*
 * Persisted community friend entry that wraps an AppContact and takes its online state from it. It
 * also opens a DAO for this type, built from the default entity manager factory on the application
 * context.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import bili.AppContext;
import bili.BibleEntityManagerFactory;
import bili.EntityManager;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;
import com.tencent.gamehelper.model.AppContact;

/**
 * 社区好友
 */
@UpgradeInfo(version = 2)
public class CommunityFriend extends ContactItem {

    @Column(name = "appContact")
    public AppContact appContact;

    /**
     * The no-argument form passes 0L up the ContactItem chain.
     */
    public CommunityFriend() {
        super(0L);
    }

    public CommunityFriend(long categoryId) {
        super(categoryId);
    }
    @Override
    public boolean isOnline() {
        // A friend with no loaded contact counts as offline, so it never adds to a category's
        // online count.
        return appContact != null && appContact.isOnline();
    }

    public static EntityManager<CommunityFriend> getEntityManager() {
        return BibleEntityManagerFactory.createDefault(AppContext.getInstance().getContext())
                .getDao(CommunityFriend.class, null);
    }

}
