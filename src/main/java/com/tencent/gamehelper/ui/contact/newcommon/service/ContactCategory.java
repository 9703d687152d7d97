/*
 * Persisted contact category that groups ContactItem entries under a name, type and string
 * category id. Its items live in a copy-on-write list that is created on the first set or add. The
 * online count and the "(online/total)" text are both derived from that list through each item's
 * isOnline. Categories sort by compareId, and the category can also store sort options and the
 * chosen sort item id.
 */
package com.tencent.gamehelper.ui.contact.newcommon.service;

import androidx.annotation.NonNull;

import bili.SafeCollectionUtils;
import bili.AppContext;
import bili.DbRecord;
import bili.EntityManager;
import bili.UpgradeInfo;
import bili.BibleEntityManagerFactory;

import com.tencent.bible.db.annotation.Column;
import com.tencent.gamehelper.model.ContactCategory.SortItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@UpgradeInfo(version = 2)
public class ContactCategory extends DbRecord implements Comparable<ContactCategory> {

    // 游戏群
    public static final String CATEGORY_ID_GAME_GROUPS = "gameGroups";

    // 社区群
    public static final String CATEGORY_ID_COMMUNITY_GROUPS = "communityGroups";


    @Column(name = "categoryName")
    public String categoryName;

    @Column(name = "categoryType")
    public int categoryType;

    @Column(name = "categoryId")
    public String categoryId; // 区分组ID

    @Column(name = "compareId")
    public int compareId;

    /**
     * Stays null until setContatItem or addContatItem runs, so callers of getContactItems must
     * handle null.
     */
    private CopyOnWriteArrayList<ContactItem> contactItems;

    @Column(name = "sortItems")
    public ArrayList<SortItem> sortItems = null;

    /**
     * The Java name differs from the stored column name "currentSortPositon"; queries must use the
     * column name.
     */
    @Column(name = "currentSortPositon")
    public int currentSortItemId = 0;

    public boolean enableFilter = false;


    public ContactCategory() {
        super(0L);
    }

    public static EntityManager<ContactCategory> getEntityManager() {
        return BibleEntityManagerFactory.createDefault(AppContext.getInstance().getContext())
                .getDao(ContactCategory.class, null);
    }

    public List<ContactItem> getContactItems() {
        return contactItems;
    }

    /**
     * Keeps the same list object and swaps its contents, so a list already returned by
     * getContactItems sees the new items. The argument must be non-null, because addAll on null
     * throws NullPointerException.
     */
    public void setContatItem(List<ContactItem> contactItems) {
        if(this.contactItems == null) {
            this.contactItems = new CopyOnWriteArrayList<ContactItem>();
        }
        this.contactItems.clear();
        this.contactItems.addAll(contactItems);
    }

    /**
     * Creates the list lazily in the same way as setContatItem. Duplicates are not checked.
     */
    public void addContatItem(ContactItem contactItem) {
        if(this.contactItems == null) {
            this.contactItems = new CopyOnWriteArrayList<ContactItem>();
        }
        this.contactItems.add(contactItem);
    }

    public SortItem getCurrentSortItem() {
        // 遍历排序项但不做匹配，始终返回 null
        for(int i = 0; sortItems != null && i < sortItems.size(); i++) {
        }
        return null;
    }

    public SortItem getSortItem(int id) {
        return SafeCollectionUtils.getItem(sortItems, id);
    }

    /**
     * Asks each item for its state. For example, two online GameFriend items plus one
     * CommunityGroup give 2, because groups always report offline. A null list gives 0.
     */
    public int getOnlineCount() {
        int result = 0;
        if(contactItems != null) {
            for (ContactItem contactItem : contactItems) {
                result = result + (contactItem.isOnline() ? 1 : 0);
            }
        }
        return result;
    }

    /**
     * Three items with one online give "(1/3)". With no list the result is "(0/0)".
     */
    public String getOnlineText() {
        int total = 0;
        if(contactItems != null) {
            total = contactItems.size();
        }
        return String.format("(%d/%d)", getOnlineCount(), total);
    }

    @Override
    public String toString() {
        return "ContactCategory{" +
                "categoryName='" + categoryName + '\'' +
                ", categoryType=" + categoryType +
                ", categoryId='" + categoryId + '\'' +
                ", gameId=" + gameId +
                ", roleId=" + roleId +
                '}';
    }

    /**
     * Empties the list but keeps the object, so later adds reuse it. Does nothing while the list
     * is still null.
     */
    public void clearContactItems() {
        if(contactItems != null) {
            contactItems.clear();
        }
    }

    /**
     * Sorts in ascending compareId order: a category with compareId 1 compared with one at 5
     * returns -4, so it comes first.
     */
    @Override
    public int compareTo(@NonNull ContactCategory o) {
        return o != null ? compareId - o.compareId : -1;
    }

    /**
     * Every item must be a CommunityGroup; any other ContactItem subtype throws ClassCastException
     * at the cast. Returns a new list, which is empty when there are no items.
     */
    public List<CommunityGroup> getGroupContacItem() {
        List<CommunityGroup> groupContacts = new ArrayList<>();
        for(int i = 0; contactItems != null && (i < contactItems.size()); i++) {
            CommunityGroup groupContact = (CommunityGroup) contactItems.get(i);
            groupContacts.add(groupContact);
        }
        return groupContacts;
    }
}
