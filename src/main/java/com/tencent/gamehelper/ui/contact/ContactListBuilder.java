/*
 * Groups relationship records into contact page providers keyed by an integer page type, and
 * routes searches to the right item source of a provider. Each group method maps a record's own
 * type field to a page type through resolveType. It then creates one provider per page type with
 * createProvider, wires that provider with the role, user id and data source through initProvider,
 * and adds the record. convertMenuToTypes turns menu JSON entries into typed entries, and
 * getContactOrder supplies that menu from the role, the protocol cache or a built-in default.
 * setDataSource, setRole and setUserId must be called before grouping so that the providers
 * receive real values.
 */
package com.tencent.gamehelper.ui.contact;

import android.text.TextUtils;

import bili.CircleListAdapter;
import bili.CommonContactProvider;
import bili.ContactListLoader;
import bili.IpZoneHeaderProvider;
import bili.NearbyListAdapter;
import bili.RoleContactList;
import bili.SmallGroupListAdapter;
import bili.SnsFriendCategoryAdapter;

import com.tencent.gamehelper.manager.ChatProtocolFileCache;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.SnsFriendShip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ContactListBuilder {

    protected ContactListLoader dataSource;
    protected Role role;
    protected long userId;
    protected int sourceType;
    /**
     * Filled with an empty map by the instance initializer and exposed by getProviders; the
     * grouping methods here build and return their own maps and do not write to it.
     */
    protected Map<Integer, BaseContactPage> providers;

    {
        providers = new HashMap<>();
    }

    /**
     * Sorts ascending by order; equal orders compare as 0, so a stable sort keeps their input
     * order.
     */
    protected Comparator<ContactCategory> categoryComparator = new Comparator<ContactCategory>() {
        @Override
        public int compare(ContactCategory o1, ContactCategory o2) {
            if (o1.order < o2.order) {
                return -1;
            }
            if (o1.order == o2.order) {
                return 0;
            }
            if (o1.order > o2.order) {
                return 1;
            }
            return 0;
        }
    };


    /**
     * Makes a shallow copy, with values put by reference, so nested objects and arrays stay shared
     * with the source. convertMenuToTypes puts a different type on each copy; putting both types
     * on one object would leave both entries holding the last type.
     */
    private JSONObject copyJson(JSONObject jsonObject){
        JSONObject newObj = new JSONObject();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()){
            String key = keys.next();
            try {
                Object value = jsonObject.opt(key);
                newObj.put(key,value);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return newObj;
    }

    public void setDataSource(ContactListLoader dataSource) {
        this.dataSource = dataSource;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Maps a menu id to a category type; null gives 0 and unknown ids give -1. These numbers
     * differ from categoryIdToCode and from the page types used by createProvider, for example
     * appFriends is 1 here but 4 there.
     */
    public static int categoryIdToType(String categoryId) {
        if (categoryId == null) {
            return 0;
        }
        int type = 0;
        switch (categoryId) {
            case "friends":
                type = 2;
                break;
            case "appFriends":
                type = 1;
                break;
            case "communityGroups":
                type = 4;
                break;
            case "gameGroup":
                type = 5;
                break;
            case "appStrangers":
                type = 6;
                break;
            case "appBlacklist":
                type = 7;
                break;
            case "snsFriends":
                type = 3;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

    /**
     * Null gives 0, the same value as friends, so the result cannot tell a null id from friends;
     * unknown ids give -1.
     */
    public static int categoryIdToCode(String categoryId) {
        if (categoryId == null) {
            return 0;
        }
        int code = 0;
        switch (categoryId) {
            case "friends":
                code = 0;
                break;
            case "gameGroup":
                code = 1;
                break;
            case "communityGroups":
                code = 2;
                break;
            case "appFriends":
                code = 4;
                break;
            case "appStrangers":
                code = 5;
                break;
            case "appBlacklist":
                code = 6;
                break;
            case "snsFriends":
                code = 8;
                break;
            default:
                code = -1;
                break;
        }
        return code;
    }

    /**
     * Prefers the role's own order string and otherwise uses the cached menu. Empty content or a
     * parse error both fall back to defaultContactOrder, so the result is never null.
     */
    public static JSONArray getContactOrder(Role role) {
        JSONArray contactJsonArray = null;
        try {
            String defOrder = ChatProtocolFileCache.getInstance().getChatRoleMenu();
            String content = null;
            if (role != null && !TextUtils.isEmpty(role.f_contactOrder)) {
                content = role.f_contactOrder;
            } else {
                content = defOrder;
            }
            if (!TextUtils.isEmpty(content)){
                contactJsonArray = new JSONArray(content);
            }
            if (contactJsonArray == null){
                contactJsonArray = defaultContactOrder();
            }
        } catch (Exception e){
            contactJsonArray = defaultContactOrder();
        }
        return contactJsonArray;
    }

    /**
     * Each entry is built in its own try block, so a failing put skips only that entry. The groups
     * and appNearby ids here map to -1 in categoryIdToType but have types in convertMenuToTypes.
     */
    public static JSONArray defaultContactOrder() {
        JSONArray array = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", "游戏好友");
            obj.put("id", "friends");
            array.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", "社区好友");
            obj.put("id", "appFriends");
            array.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", "我的群组");
            obj.put("id", "groups");
            array.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", "陌生人");
            obj.put("id", "appStrangers");
            array.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", "黑名单");
            obj.put("id", "appBlacklist");
            array.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("name", "附近的人");
            obj.put("id", "appNearby");
            array.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Page types 4, 5 and 6 share AppContactListProvider, which then picks its behaviour by
     * category type. Types 2 and 3 share one class, as do 11 and 12. Type 9 and unlisted values
     * return null, and the grouping methods skip records that get null.
     */
    public BaseContactPage createProvider(int type) {
        BaseContactPage page = null;
        switch (type) {
            case 0:
                page = new CommonContactProvider();
                break;
            case 1:
                page = new RoleContactList();
                break;
            case 2:
                page = new IpZoneHeaderProvider();
                break;
            case 3:
                page = new IpZoneHeaderProvider();
                break;
            case 4:
                page = new AppContactListProvider();
                break;
            case 5:
                page = new AppContactListProvider();
                break;
            case 6:
                page = new AppContactListProvider();
                break;
            case 7:
                page = new NearbyListAdapter();
                break;
            case 8:
                page = new SnsFriendCategoryAdapter();
                break;
            case 10:
                page = new SmallGroupListAdapter();
                break;
            case 11:
                page = new CircleListAdapter();
                break;
            case 12:
                page = new CircleListAdapter();
                break;
            default:
                break;
        }
        return page;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public abstract List<ContactCategory> buildCategories();

    public abstract void reload();

    /**
     * The default returns an empty list, as getCategoriesFor also does, while acceptsContact
     * returns false.
     */
    public List<ContactCategory> getCategories() {
        return new ArrayList<>();
    }

    public List<ContactCategory> getCategoriesFor(Contact contact) {
        return new ArrayList<>();
    }

    public boolean acceptsContact(Contact contact) {
        return false;
    }

    /**
     * Builds one provider per resolved page type. Records that resolve to -1, or to a type
     * createProvider does not know, are dropped. For example, ships of type 4 and 5 land in page
     * types 5 and 6. initProvider runs for every record, setting the same values again, and runs
     * before addItem, so the provider is wired when it receives its first item.
     */
    public Map<Integer, BaseContactPage> groupRoleFriends(List<RoleFriendShip> relations) {
        Map<Integer, BaseContactPage> grouped = new HashMap<>();
        if (relations == null) {
            return grouped;
        }
        for (RoleFriendShip ship : relations) {
            int type = resolveType(ship, ship.f_type);
            BaseContactPage provider = grouped.get(type);
            if (provider == null) {
                provider = createProvider(type);
                if (provider != null) {
                    grouped.put(type, provider);
                }
            }
            if (provider != null) {
                initProvider(provider);
                provider.addItem(ship);
            }
        }
        return grouped;
    }

    public void initProvider(BaseContactPage provider) {
        if (provider != null){
            provider.setRole(this.role);
            provider.setTargetId(this.userId);
            provider.setCallback(this.dataSource);
        }
    }

    /**
     * The page type depends on both the record class and its type field. RoleFriendShip types 0 to
     * 3 keep their value, 4 becomes 5, 5 becomes 6, 7 becomes 10, and 9, 11, 14 and 16 all become
     * 3. AppFriendShip types 0, 1 and 2 become 4, 5 and 6. Every SnsFriendShip becomes 8.
     * CircleShip types 0 and 1 become 11 and 12. Any other combination stays -1.
     */
    public int resolveType(Object source, int sourceType) {
        int type = -1;
        if (source instanceof RoleFriendShip) {
            switch (sourceType) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    type = 5;
                    break;
                case 5:
                    type = 6;
                    break;
                case 7:
                    type = 10;
                    break;
                case 9:
                case 11:
                case 14:
                case 16:
                    type = 3;
                    break;
                default:
                    break;
            }
        } else if (source instanceof AppFriendShip) {
            switch (sourceType) {
                case 0:
                    type = 4;
                    break;
                case 1:
                    type = 5;
                    break;
                case 2:
                    type = 6;
                    break;
                default:
                    break;
            }
        } else if (source instanceof SnsFriendShip) {
            type = 8;
        } else if (source instanceof CircleShip){
            switch (sourceType) {
                case 0:
                    type = 11;
                    break;
                case 1:
                    type = 12;
                    break;
                default:
                    break;
            }
        }
        return type;
    }

    /**
     * Follows the same grouping pattern for in-app relations, so type 0, 1 and 2 records fill
     * AppContactListProvider pages 4, 5 and 6; here addItem runs before initProvider.
     */
    public Map<Integer, BaseContactPage> groupAppFriends(List<AppFriendShip> relations) {
        Map<Integer, BaseContactPage> grouped = new HashMap<>();
        if (relations == null) {
            return grouped;
        }
        for (AppFriendShip ship : relations) {
            int type = resolveType(ship, ship.f_type);
            BaseContactPage provider = grouped.get(type);
            if (provider == null) {
                provider = createProvider(type);
                if (provider != null) {
                    grouped.put(type, provider);
                }
            }
            if (provider != null) {
                provider.addItem(ship);
                initProvider(provider);
            }
        }
        return grouped;
    }

    public Map<Integer, BaseContactPage> getProviders() {
        return providers;
    }

    /**
     * Returns zero, one or two typed copies of the menu entry, and an empty array for an unknown
     * id. A group id, meaning one containing groupId_ or equal to communityGroups, yields two
     * entries with types 1 and 2, so one menu entry feeds two pages. The type values are
     * createProvider page types, so appFriends becomes 4 here rather than categoryIdToType's 1.
     * offAccs gets 9, for which createProvider returns null.
     */
    public JSONArray convertMenuToTypes(JSONObject frontMenu) {
        JSONArray types = new JSONArray();
        String id = frontMenu.optString("id");
        try {
            if (TextUtils.equals(id, "appFriends")) {
                types.put(copyJson(frontMenu).put("type", 4));
            } else if (TextUtils.equals(id, "friends")) {
                types.put(copyJson(frontMenu).put("type", 0));
            } else if (TextUtils.equals(id, "groupType_1000") || TextUtils.equals(id, "groups")) {
                types.put(copyJson(frontMenu).put("type", 10));
            } else if (id != null && (id.contains("groupId_") || id.equals("communityGroups"))) {
                types.put(copyJson(frontMenu).put("type", 1));
                types.put(copyJson(frontMenu).put("type", 2));
            } else if (TextUtils.equals(id, "appStrangers")) {
                types.put(copyJson(frontMenu).put("type", 5));
            } else if (TextUtils.equals(id, "appBlacklist")) {
                types.put(copyJson(frontMenu).put("type", 6));
            } else if (TextUtils.equals(id, "appNearby")) {
                types.put(copyJson(frontMenu).put("type", 7));
            } else if (TextUtils.equals(id, "snsFriends")) {
                types.put(copyJson(frontMenu).put("type", 8));
            } else if (TextUtils.equals(id, "offAccs")) {
                types.put(copyJson(frontMenu).put("type", 9));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return types;
    }

    /**
     * resolveType ignores the second argument for SnsFriendShip, so 0 is passed and every record
     * lands under page type 8.
     */
    public Map<Integer, BaseContactPage> groupSnsFriends(List<SnsFriendShip> relations) {
        Map<Integer, BaseContactPage> cates = new HashMap<>();
        if (relations == null) {
            return cates;
        }
        for (SnsFriendShip ship : relations) {
            int type = resolveType(ship, 0);
            BaseContactPage page = cates.get(type);
            if (page == null) {
                page = createProvider(type);
                if (page != null) {
                    cates.put(type, page);
                }
            }
            if (page != null) {
                initProvider(page);
                page.addItem(ship);
            }
        }
        return cates;
    }

    /**
     * CircleShip type 0 goes to page 11 and type 1 to page 12, both CircleListAdapter; other
     * circle types resolve to -1 and are dropped.
     */
    public Map<Integer, BaseContactPage> groupCircles(List<CircleShip> relations) {
        Map<Integer, BaseContactPage> cates = new HashMap<>();
        if (relations == null) {
            return cates;
        }
        for (CircleShip ship : relations) {
            int type = resolveType(ship, ship.f_type);
            BaseContactPage page = cates.get(type);
            if (page == null) {
                page = createProvider(type);
                if (page != null) {
                    cates.put(type, page);
                }
            }
            if (page != null) {
                page.addItem(ship);
                initProvider(page);
            }
        }
        return cates;
    }

    // The provider's search mode decides which item sources are searched.
    public List<Object> loadItemsByType(BaseContactPage provider, ContactCategory category, String keyword) {
        List<Object> retval = new ArrayList<>();
        // Mode 0 searches the role-scoped default items and mode 1 searches the target-id primary
        // items. Mode 2 resets the loaded count and then returns the primary results followed by
        // the default results. Mode 4 searches secondary items. Mode 3 and any other value return
        // an empty list. The category argument is not read.
        switch (provider.getSearchMode()) {
            case 0: {
                retval = fetchItemsIfLoaded(provider, keyword);
                break;
            }
            case 1: {
                retval = fetchItems(provider, keyword);
                break;
            }
            case 2: {
                provider.resetLoadedCount();
                retval.addAll(fetchItems(provider, keyword));
                retval.addAll(fetchItemsIfLoaded(provider, keyword));
                break;
            }
            case 4: {
                retval = queryItems(provider, keyword);
                break;
            }
            default:
                break;
        }
        return retval;
    }

    private List<Object> queryItems(BaseContactPage provider, String keyword) {
        List<Object> items = new ArrayList<>();
        // Secondary items are searched only for a positive target id; with userId left at 0 the
        // result is an empty list.
        if (provider.getTargetId() > 0) {
            items = provider.searchSecondaryItems(keyword);
        }
        return items;
    }

    private List<Object> fetchItemsIfLoaded(BaseContactPage provider, String query) {
        List<Object> items = new ArrayList<>();
        // Default items are searched only when the provider has a role; without one the search
        // returns an empty list.
        if (provider.getRole() != null) {
            items = provider.searchDefaultItems(query);
        }
        return items;
    }

    private List<Object> fetchItems(BaseContactPage provider, String keyword) {
        List<Object> items = new ArrayList<>();
        // Primary items need a positive target id, matching the check in queryItems.
        if (provider.getTargetId() > 0) {
            items = provider.searchPrimaryItems(keyword);
        }
        return items;
    }

    public ContactListLoader getDataSource() {
        return dataSource;
    }

    /**
     * Keeps, in their given order, only the categories whose type has a provider that reports
     * itself searchable. Categories without a provider are dropped, so an unsearchable page type
     * such as an empty one disappears from the result.
     */
    public List<ContactCategory> filterCategoriesWithData(Map<Integer, BaseContactPage> allCategories, List<ContactCategory> categories) {
        List<ContactCategory> retval = new ArrayList<>();
        for (ContactCategory i : categories) {
            if (allCategories.containsKey(i.type) && allCategories.get(i.type).isSearchable()) {
                retval.add(i);
            }
        }
        return retval;
    }

}
