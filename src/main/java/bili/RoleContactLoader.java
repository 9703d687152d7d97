/*
 * Builds the contact screen's providers and categories for the current role. reload fills a map
 * from an integer type to a BaseContactPage. It first takes grouped role friends, app friends, SNS
 * friends and small groups, then adds a default provider for each fixed type still missing.
 * buildCategories reads the providers map that reload sets to turn the configured contact order
 * into categories, and restores each category's saved sort item from MMKV.
 */
package bili;

import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.RoleFriendShipCreator;
import com.tencent.gamehelper.model.SnsFriendShip;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.contact.AppContactListProvider;
import com.tencent.gamehelper.ui.contact.BaseContactPage;
import com.tencent.gamehelper.ui.contact.ContactListBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleContactLoader extends ContactListBuilder {
    @Override
    public void reload() {
        // App friends are fetched even without a role, but they are only grouped inside the role
        // branch below.
        List<AppFriendShip> myGameFriendList = AppFriendShipManager.getInstance().getAppShipByUserId(userId);
        Map<Integer, BaseContactPage> map = new HashMap<>();
        // Without a role no grouping runs, so every type falls back to its default provider below.
        if (role != null) {
            List<RoleFriendShip> friendList = RoleFriendShipManager.getInstance().getPersonShipByRole(role.f_roleId);
            final List<SnsFriendShip> snsFriendShipList = SnsFriendShipManager.getInstance().getSnsFriendShipList(role);
            List<RoleFriendShip> smallGroupShipList = RoleFriendShipManager.getInstance().getSmallGroupByRole(role.f_roleId);
            // Self-built groups for the role's game are converted to role friendships. Only those
            // already present in storage are saved again and appended to the small-group list.
            List<GameRoleShip> selfGroupShipList = GameRoleShipStorage.getInstance().getSelfGroupShipByGameId(role.f_gameId);
            if (selfGroupShipList != null && selfGroupShipList.size() > 0) {
                for (GameRoleShip gameRoleShip : selfGroupShipList) {
                    RoleFriendShip roleFriendShip = RoleFriendShipCreator.toRoleFriendShip(gameRoleShip, role.f_roleId);
                    if (RoleFriendShipStorage.getInstance().exist(roleFriendShip)) {
                        RoleFriendShipStorage.getInstance().addOrUpdate(roleFriendShip);
                        smallGroupShipList.add(roleFriendShip);
                    }
                }
            }
            // A later grouping overwrites an earlier one with the same type key. The order here
            // (role friends, app friends, SNS friends, small groups) therefore decides which page
            // wins a shared key.
            Map<Integer, BaseContactPage> friendMap = groupRoleFriends(friendList);
            if (friendMap != null) {
                for (int t : friendMap.keySet()) {
                    map.put(t, friendMap.get(t));
                }
            }

            Map<Integer, BaseContactPage> myFriendMap = groupAppFriends(myGameFriendList);
            if (myFriendMap != null) {
                for (int t : myFriendMap.keySet()) {
                    map.put(t, myFriendMap.get(t));
                }
            }

            Map<Integer, BaseContactPage> snsFriendMap = groupSnsFriends(snsFriendShipList);
            if (snsFriendMap != null) {
                for (int t : snsFriendMap.keySet()) {
                    map.put(t, snsFriendMap.get(t));
                }
            }

            Map<Integer, BaseContactPage> smallGroupMap = groupRoleFriends(smallGroupShipList);
            if (smallGroupMap != null) {
                for (int t : smallGroupMap.keySet()) {
                    map.put(t, smallGroupMap.get(t));
                }
            }
        }
        // Each fixed type gets a freshly initialized default provider only if no grouping above
        // produced one. Types 4, 5 and 6 each get their own AppContactListProvider instance.
        if (!map.containsKey(0)) {
            CommonContactProvider commonAdapter = new CommonContactProvider();
            initProvider(commonAdapter);
            map.put(0, commonAdapter);
        }

        if (!map.containsKey(4)) {
            AppContactListProvider appContactListProvider = new AppContactListProvider();
            initProvider(appContactListProvider);
            map.put(4, appContactListProvider);
        }

        if (!map.containsKey(5)) {
            AppContactListProvider appContactListProvider = new AppContactListProvider();
            initProvider(appContactListProvider);
            map.put(5, appContactListProvider);
        }

        if (!map.containsKey(6)) {
            AppContactListProvider appContactListProvider = new AppContactListProvider();
            initProvider(appContactListProvider);
            map.put(6, appContactListProvider);
        }

        if (!map.containsKey(8)) {
            SnsFriendCategoryAdapter snsFriendCategoryAdapter = new SnsFriendCategoryAdapter();
            initProvider(snsFriendCategoryAdapter);
            map.put(8, snsFriendCategoryAdapter);
        }

        if (!map.containsKey(1)) {
            RoleContactList roleContactList = new RoleContactList();
            initProvider(roleContactList);
            map.put(1, roleContactList);
        }

        if (!map.containsKey(2)) {
            IpZoneHeaderProvider ipZoneHeaderProvider = new IpZoneHeaderProvider();
            initProvider(ipZoneHeaderProvider);
            map.put(2, ipZoneHeaderProvider);
        }

        if (!map.containsKey(10)) {
            SmallGroupListAdapter smallGroupListAdapter = new SmallGroupListAdapter();
            initProvider(smallGroupListAdapter);
            map.put(10, smallGroupListAdapter);
        }

        // The whole map is swapped in, replacing any previous providers.
        this.providers = map;
    }

    @Override
    public List<ContactCategory> buildCategories() {
        List<ContactCategory> categories = new ArrayList<>();
        // Each entry in the contact order is converted into menus. Each menu's "type" picks a
        // provider, and types with no provider are skipped.
        JSONArray jsonArray = ContactListBuilder.getContactOrder(role);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONArray menus = convertMenuToTypes(jsonArray.getJSONObject(i));
                List<ContactCategory> category = new ArrayList<>();
                for (int j = 0; j < menus.length(); j++) {
                    JSONObject menu = menus.getJSONObject(j);
                    int type = menu.optInt("type");
                    BaseContactPage contactPage = providers.get(type);
                    if (contactPage != null) {
                        category.addAll(contactPage.parseCategories(menu));
                    }
                }
                // Sorting happens per order entry. Entries keep their configured order, while the
                // categories inside one entry follow categoryComparator.
                Collections.sort(category, categoryComparator);
                categories.addAll(category);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Saved sort choices are kept per role, so none are restored when there is no role.
        if (role != null) {
            for (int i = 0; i < categories.size(); i++) {
                ContactCategory category = categories.get(i);
                // For example, role ID 123 and category name friends give the key
                // "friend_roleid_123_category_friends".
                String key = String.format("friend_roleid_%s_category_%s", role.f_roleId, category.name);
                int sortItemId = MmkvPrefs.getDefault().getInt(key);
                if (category.sortItems != null) {
                    for (int j = 0; j < category.sortItems.size(); j++) {
                        ContactCategory.SortItem item = category.sortItems.get(j);
                        // The first sort item whose id equals the stored value becomes current.
                        // With no match, currentSortItem is left unchanged.
                        if (item.id == sortItemId) {
                            category.currentSortItem = item;
                            break;
                        }
                    }
                }
            }
        }
        return categories;
    }
}
