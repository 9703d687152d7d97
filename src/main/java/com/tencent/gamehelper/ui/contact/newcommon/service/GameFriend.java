/*
 * Persisted game friend entry that wraps a game Contact and reports online only when that contact
 * exists and is online. It also opens a DAO for this type on the application context.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import bili.AppContext;
import bili.BibleEntityManagerFactory;
import bili.EntityManager;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;
import com.tencent.gamehelper.model.Contact;

/**
 * 游戏好友
 */
@UpgradeInfo(version = 1)
public class GameFriend extends ContactItem {

    @Column(name = "gameContact")
    public Contact gameContact;

    public GameFriend(long categoryId) {
        super(categoryId);
    }

    public GameFriend() {
        super(0L);
    }

    public static EntityManager<GameFriend> getEntityManager() {
        return BibleEntityManagerFactory.createDefault(AppContext.getInstance().getContext())
                .getDao(GameFriend.class, null);
    }

    @Override
    public boolean isOnline() {
        // A missing contact counts as offline, so a partly loaded friend never inflates a
        // category's online count.
        return gameContact != null && gameContact.isOnline();
    }
}
