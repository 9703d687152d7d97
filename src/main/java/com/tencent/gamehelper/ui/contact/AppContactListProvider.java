/*
 * Supplies the rows, search text, empty-state text and header count for one in-app contact
 * category page, choosing its behaviour by the category type 4, 5 or 6. Primary items come from
 * the friend cache keyed by the target user id, and default items come from the cache keyed by the
 * role. Once the stored friend cap is reached, a trailing limit notice row is appended to type 4
 * lists. The inherited category, showAll flag, role and target id must be set before the list
 * methods return anything.
 */
package com.tencent.gamehelper.ui.contact;

import bili.GameToolsManager;
import bili.MmkvPrefs;
import bili.ResourceIds2;

import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppContactListProvider extends BaseContactPage<DBItem> {

    @Override
    public void addItem(DBItem item) {
        this.items.add(item);
    }

    /**
     * Types 4 and 6 use mode 1, which searches primary items only, and type 5 uses mode 2, which
     * searches primary plus default items, as ContactListBuilder.loadItemsByType reads these
     * modes; any other type or a null category falls back to the base mode.
     */
    @Override
    protected int getSearchMode() {
        if (category != null) {
            switch (category.type) {
                case 6:
                    return 1;
                case 5:
                    return 2;
                case 4:
                    return 1;
            }
        }
        return super.getSearchMode();
    }

    @Override
    protected String getEmptyText() {
        // Stays -1 for an unknown type or a null category, so the srcId > 0 check sends those
        // cases to the base text.
        int srcId = -1;
        if (category != null) {
            switch (category.type) {
                case 6:
                    srcId = showAll ? ResourceIds2.appBlacklistTextAll : ResourceIds2.appBlacklistText;
                    break;
                case 5:
                    srcId = showAll ? ResourceIds2.appStrangersTextAll : ResourceIds2.appStrangersText;
                    break;
                case 4:
                    srcId = showAll ? ResourceIds2.appFriendsTextAll : ResourceIds2.appFriendsText;
                    break;
            }
        }
        if (srcId > 0) {
            // showAll picks the second of the two texts for each type, for example type 5 with
            // showAll set uses appStrangersTextAll.
            return GameToolsManager.getInstance().getContext().getString(srcId);
        }
        return super.getEmptyText();
    }

    @Override
    public List<Object> getPrimaryItems() {
        List<Object> retval = new ArrayList<>();
        if (category != null) {
            retval.addAll(loadItemsForType(category.type));
        }
        return retval;
    }

    @Override
    public List<Object> getSecondaryItems() {
        return null;
    }

    @Override
    public List<Object> getDefaultItems() {
        List<Object> retval = new ArrayList<>();
        if (category != null) {
            retval.addAll(loadContactsForType(category.type));
        }
        return retval;
    }


    @Override
    public List<Object> getTertiaryItems() {
        return null;
    }

    /**
     * A FriendLimitItem yields an empty string, so the notice row has search text of its own; any
     * other class throws.
     */
    @Override
    public String getSearchText(Object item) {
        if (item instanceof AppContact) {
            return ((AppContact) item).f_nickname;
        }
        if (item instanceof Contact) {
            return ((Contact) item).f_roleName;
        }
        if (item instanceof FriendLimitItem) {
            return "";
        }
        throw new ClassCastException("object must be AppContact Or Contact instance");
    }

    /**
     * The header count comes from the items matching key. Types 5 and 6 show a plain count. Type 4
     * shows the count over the stored cap, clamped to the cap, so 130 matches with a cap of 100
     * reads 100/100. Other types or a null category give an empty string.
     */
    @Override
    public String getDisplayName(String key) {
        if (category != null) {
            List<Object> items = this.searchItems(key);
            switch (category.type) {
                case 6:
                    return items.size() + "人";
                case 5:
                    return items.size() + "人";
                case 4:
                    int count = items.size();
                    // Read on each call, so a changed cap appears at the next header refresh.
                    int MAX_APPFRIEND_NUM = MmkvPrefs.getDefault().getInt("MAX_APPFRIEND_NUM");
                    if (count >= MAX_APPFRIEND_NUM) {
                        count = MAX_APPFRIEND_NUM;
                    }
                    return count + "/" + MAX_APPFRIEND_NUM;
            }
        }
        return "";
    }

    @Override
    public List<ContactCategory> parseCategories(JSONObject json) {
        List<ContactCategory> list = new ArrayList<>();
        // The count comes from an empty-key search over this provider's current items, so items
        // must be added before categories are parsed.
        int count = searchItems("").size();
        String name = json.optString("name", "");
        ContactCategory cate = new ContactCategory(name, count, json.optInt("type"));
        JSONArray sortKeysJsonArray = json.optJSONArray("sortKeys");
        int sortKeysLength = sortKeysJsonArray != null ? sortKeysJsonArray.length() : 0;
        // Sort options are created only when sortKeys holds entries; entries that are not objects
        // are skipped, and a missing id or name defaults to 0 or the empty string.
        if (sortKeysJsonArray != null && sortKeysLength > 0) {
            cate.sortItems = new ArrayList<>();
            for (int i = 0; i < sortKeysLength; i++) {
                JSONObject sortKeysJsonObject = sortKeysJsonArray.optJSONObject(i);
                if (sortKeysJsonObject != null) {
                    ContactCategory.SortItem sortItem = new ContactCategory.SortItem(sortKeysJsonObject.optInt("id",0), sortKeysJsonObject.optString("name", ""));
                    cate.sortItems.add(sortItem);
                }
            }
        }
        list.add(cate);
        return list;
    }

    private List<Object> loadItemsForType(int type) {
        // addAll copies the cache results into this new list, so appending the notice row leaves
        // the lists returned by the cache unchanged.
        List<Object> items = new ArrayList<>();
        List<FriendLimitItem> limitItems = new ArrayList<>();
        switch (type) {
            case 6:
                items.addAll(FriendContactCacheManager.getInstance().getAppBlacklistByUserId(this.targetId));
                break;
            case 5:
                items.addAll(FriendContactCacheManager.getInstance().getAppStrangerByUserId(this.targetId));
                break;
            case 4: {
                // The category's current sort choice is passed through, so the friend order
                // follows the sort option last selected.
                items.addAll(FriendContactCacheManager.getInstance().getAppFriendsByUserId(this.targetId,
                        category != null ? category.currentSortItem : null));
                // With a cap of 50 and 50 friends one notice row is added, giving 51 items; a cap
                // of 0 or less never adds the row.
                int MAX_APPFRIEND_NUM = MmkvPrefs.getDefault().getInt("MAX_APPFRIEND_NUM");
                // Append a notice entry once the followed-friends limit is reached.
                if (items.size() >= MAX_APPFRIEND_NUM && MAX_APPFRIEND_NUM > 0) {
                    FriendLimitItem limitItem = new FriendLimitItem();
                    if (category != null) {
                        limitItem.type = category.type;
                    }
                    limitItem.text = "关注的好友数量已上限";
                    items.add(limitItem);
                }
                break;
            }
        }

        return items;
    }

    /**
     * Only types 5 and 6 have role-scoped lists; type 4 and every other type return the empty list
     * created here.
     */
    private List<Contact> loadContactsForType(int type) {
        List<Contact> items = new ArrayList<>();
        switch (type) {
            case 6:
                items = FriendContactCacheManager.getInstance().getBlacklistByRole(role);
                break;
            case 5:
                items = FriendContactCacheManager.getInstance().getStrongersListByRole(role);
                break;
        }
        return items;
    }

    /**
     * Non-contact row carried in the item list; type records the category it was made for and text
     * holds the notice shown.
     */
    static class FriendLimitItem {
        String text;
        int type;
    }
}
