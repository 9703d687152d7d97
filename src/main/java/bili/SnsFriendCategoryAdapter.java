/*
 * Feeds a contact page with the current role's SNS friends: default items come from the friend
 * cache, searches produce an online/total label, and parseCategories builds one category. That
 * category takes its counts from the friendship manager and, when needed, a name chosen by account
 * type. The empty-state text is read per role from stored prefs with a fixed fallback, and showAll
 * replaces it with a string resource.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.SnsFriendShip;
import com.tencent.gamehelper.ui.contact.BaseContactPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsFriendCategoryAdapter extends BaseContactPage<SnsFriendShip> {

    @Override
    protected int getSearchMode() { return 0; }

    @Override
    public List<Object> getPrimaryItems() { return null; }

    @Override
    public List<Object> getSecondaryItems() { return null; }

    @Override
    public List<Object> getTertiaryItems() { return null; }

    @Override
    public void addItem(SnsFriendShip info) {
        items.add(info);
    }

    @Override
    protected String getEmptyText() {
        // The key appends the role's open id, so each role keeps its own stored tip.
        String text = MmkvPrefs.getDefault().getString("SNS_EMPTY_TIP_" + role.f_openId);
        if (TextUtils.isEmpty(text)) {
            text = "英雄！启动游戏后再来试试~";
        }
        // showAll overrides both the stored tip and the fallback.
        if (showAll) {
            text = AppContext.getInstance().getContext().getString(TextResourceIds.resIdP0);
        }
        return text;
    }

    @Override
    public String getDisplayName(String searchText) {
        // f counts matches whose online status is nonzero and n counts every match, so 2 online
        // among 5 results gives "2/5" and no results gives "0/0". The double cast requires
        // searchItems to return Contact elements; otherwise the loop throws ClassCastException.
        int f = 0;
        int n = 0;
        List<Contact> list = (List<Contact>) (List) this.searchItems(searchText);
        for (Contact info : list) {
            if (info.f_onlineStatus != 0) {
                ++f;
            }
            ++n;
        }
        return f + "/" + n;
    }

    @Override
    public List<Object> getDefaultItems() {
        List<Object> items = new ArrayList<>();
        List<Contact> friends = FriendContactCacheManager.getInstance().getSnsFriendByRole(this.role);
        items.addAll(friends);
        return items;
    }

    @Override
    public String getSearchText(Object item) {
        return ((Contact)item).f_roleName;
    }

    @Override
    public List<ContactCategory> parseCategories(JSONObject json) {
        int total = 0;
        int online = 0;


        List<Contact> friends = SnsFriendShipManager.getInstance().getSnsFriend(this.role);
        // total counts non-null contacts and online the online ones among them. The constructor
        // below takes online before total.
        for (Contact info : friends) {
            if (info == null) continue;
            ++total;
            if (info.f_onlineStatus == 0) continue;
            ++online;
        }
        List<ContactCategory> list = new ArrayList<>();
        // A non-empty name from the JSON is kept; otherwise account type 1, 2 or 3 selects its own
        // label, and any other value gets the plain one.
        String name = json.optString("name");
        if (TextUtils.isEmpty(name)) {
            switch (this.role.f_accountType) {
                default: {
                    name = "\u597d\u53cb";
                    break;
                }
                case 3: {
                    name = "Steam\u597d\u53cb";
                    break;
                }
                case 2: {
                    name = "\u5fae\u4fe1\u597d\u53cb";
                    break;
                }
                case 1: {
                    name = "QQ\u597d\u53cb";
                }
            }
        }
        // For example, friends that are online, offline and null give ContactCategory(name, 1, 2,
        // type), where type is 0 when the key is absent.
        ContactCategory info = new ContactCategory(name, online, total, json.optInt("type"));
        JSONArray sortKeys = json.optJSONArray("sortKeys");
        // A missing or empty sortKeys leaves sortItems as the constructor set it; non-object
        // entries are skipped, and an absent id or name becomes 0 or the empty string.
        int size = sortKeys != null ? sortKeys.length() : 0;
        if (size > 0) {
            info.sortItems = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                JSONObject sortKey = sortKeys.optJSONObject(i);
                if (sortKey == null) continue;
                ContactCategory.SortItem sortInfo = new ContactCategory.SortItem(sortKey.optInt("id", 0), sortKey.optString("name", ""));
                info.sortItems.add(sortInfo);
            }
        }
        list.add(info);
        return list;
    }
}
