/*
 * Base for one page of contact entries, configured through its setters and queried by keyword.
 * Subclasses supply up to four groups of items, plus a search text for each item. searchItems
 * picks which groups to search from getSearchMode, filters each group with a case-insensitive
 * substring match and joins the matches into one list. The type-keyed tables are only read here,
 * through getCountByType, getItemAt and getValueAt, and loadedCount can only be reset. The
 * protected hooks return fixed defaults: searchable, not collapsible, page size 0 and search mode
 * 0.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import bili.ContactListLoader;
import bili.GameToolsManager;
import bili.NetEndListener;
import bili.ResourceIds2;

import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Role;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseContactPage<T extends DBItem> {
    protected ContactListLoader callback;
    protected ContactCategory category;
    protected Role role;
    protected boolean showAll;
    /**
     * In this class targetId and sourceType start at -1 and change only through their setters.
     */
    protected long targetId = -1;
    protected int sourceType = -1;
    /**
     * Nothing in this class adds to items; filling it through addItem is left to the subclass.
     */
    protected List<T> items = new ArrayList();
    protected int loadedCount = 0;
    /**
     * These three tables are keyed by an int type; a missing key reads as 0 from countByType and
     * as null from the two SparseArrays.
     */
    protected SparseIntArray countByType = new SparseIntArray();
    protected SparseArray<List<Object>> itemsByType = new SparseArray<>();
    protected SparseArray<Object> valueByType = new SparseArray<>();

    public abstract void addItem(T t);

    public abstract List<ContactCategory> parseCategories(JSONObject json);

    private List<Object> filterItems(String keyword, List<Object> list) {
        // keyword must not be null, because it is lowercased before the emptiness check.
        String lowerCase = keyword.toLowerCase();
        List<Object> matches = new ArrayList<>();
        if (TextUtils.isEmpty(lowerCase)) {
            // An empty keyword returns the input list itself, not a copy, so every item counts as
            // a match.
            return list;
        }
        // Example: keyword "Ab" becomes "ab". An item whose search text is "Team ABC" lowercases
        // to "team abc" and matches, while an item with null search text is skipped.
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            String searchText = getSearchText(item);
            if (searchText != null && searchText.toLowerCase().contains(lowerCase)) {
                matches.add(item);
            }
        }
        return matches;
    }

    public void setSourceType(int i) {
        this.sourceType = i;
    }

    public void setCallback(ContactListLoader contactListLoader) {
        this.callback = contactListLoader;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setCategory(ContactCategory contactCategory) {
        this.category = contactCategory;
    }

    public Role getRole() {
        return this.role;
    }

    public long getTargetId() {
        return this.targetId;
    }

    public void requestPage(int i, NetEndListener netEndListener) {
    }

    protected int getPageSize() {
        return 0;
    }

    protected int getCountByType(int i) {
        return this.countByType.get(i);
    }

    protected int getLoadedCount() {
        return this.loadedCount;
    }

    protected void resetLoadedCount() {
        this.loadedCount = 0;
    }

    protected String getEmptyText() {
        // Uses the emptyTextAll string resource when showAll is true and emptyText otherwise,
        // resolved with the context held by GameToolsManager.
        return GameToolsManager.getInstance().getContext().getString(this.showAll ? ResourceIds2.emptyTextAll : ResourceIds2.emptyText);
    }

    protected int getSearchMode() {
        // Mode 0 makes searchItems look only at the default items.
        return 0;
    }

    protected boolean isSearchable() {
        return true;
    }

    public abstract String getDisplayName(String str);

    public abstract String getSearchText(Object item);

    public abstract List<Object> getPrimaryItems();

    public abstract List<Object> getSecondaryItems();

    public abstract List<Object> getTertiaryItems();

    public abstract List<Object> getDefaultItems();

    /**
     * Each search method returns null when its group is null and the filtered list otherwise;
     * searchItems treats null as no matches.
     */
    public List<Object> searchDefaultItems(String keyword) {
        List<Object> defaultItems = getDefaultItems();
        if (defaultItems != null) {
            return filterItems(keyword, defaultItems);
        }
        return null;
    }

    public List<Object> searchPrimaryItems(String keyword) {
        List<Object> primary = getPrimaryItems();
        if (primary != null) {
            return filterItems(keyword, primary);
        }
        return null;
    }

    public List<Object> searchSecondaryItems(String keyword) {
        List<Object> secondary = getSecondaryItems();
        if (secondary != null) {
            return filterItems(keyword, secondary);
        }
        return null;
    }

    public List<Object> searchTertiaryItems(String keyword) {
        List<Object> tertiary = getTertiaryItems();
        if (tertiary != null) {
            return filterItems(keyword, tertiary);
        }
        return null;
    }

    /**
     * Lets searchItems skip any group that a page returns as null.
     */
    private static void addAllIfPresent(List<Object> target, List<Object> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    // The search mode decides which groups of items are searched
    public List<Object> searchItems(String keyword) {
        // Mode 1 searches primary, 2 searches default then primary, 3 searches tertiary and 4
        // searches secondary; any other mode returns an empty list. In mode 2 an item present in
        // both groups appears twice, since nothing removes duplicates. Results are copied in with
        // addAll, so the caller always gets a new list.
        ArrayList results = new ArrayList();
        int searchMode = getSearchMode();
        if (searchMode == 0) {
            addAllIfPresent(results, searchDefaultItems(keyword));
        } else if (searchMode == 1) {
            addAllIfPresent(results, searchPrimaryItems(keyword));
        } else if (searchMode == 2) {
            addAllIfPresent(results, searchDefaultItems(keyword));
            addAllIfPresent(results, searchPrimaryItems(keyword));
        } else if (searchMode == 3) {
            addAllIfPresent(results, searchTertiaryItems(keyword));
        } else if (searchMode == 4) {
            addAllIfPresent(results, searchSecondaryItems(keyword));
        }
        return results;
    }

    protected Object getItemAt(int type, int index) {
        // Null when there is no list for the type; otherwise index must be a valid index into that
        // list.
        List<Object> list = this.itemsByType.get(type);
        if (list != null) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Null for any type with no stored value.
     */
    protected Object getValueAt(int type) {
        return this.valueByType.get(type);
    }

    protected boolean isCollapsible() {
        return false;
    }
}
