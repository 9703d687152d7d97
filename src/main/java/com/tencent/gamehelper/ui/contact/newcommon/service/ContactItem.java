/*
 * Abstract persisted base for entries in a contact category, with name and category id columns;
 * each subclass defines isOnline, which ContactCategory sums into its online count.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import bili.DbRecord;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

import java.io.Serializable;

@UpgradeInfo(version = 1)
public abstract class ContactItem extends DbRecord implements Serializable {

    @Column(name = "friendName")
    public String friendName;

    @Column(name = "categoryId")
    public String categoryId;

    public ContactItem(long categoryId) {
        super(categoryId);
    }

    public abstract boolean isOnline();
}
