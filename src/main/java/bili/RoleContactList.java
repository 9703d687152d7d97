/*
 * Contact page over a list of RoleFriendShip entries. parseCategories matches a JSON group id
 * against each entry's role id and builds categories with member and online counts.
 * getDefaultItems then lists the members of the current category's contact, and getDisplayName
 * shows an online count over the contact's friend group count.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.contact.BaseContactPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoleContactList extends BaseContactPage<RoleFriendShip> {
    @Override
    public List<ContactCategory> parseCategories(JSONObject jsonObject) {
        // Produces one category per entry whose role id equals the parsed id. Duplicate entries
        // with that role id each add a category.
        List<ContactCategory> list = new ArrayList<ContactCategory>();
        for (RoleFriendShip roleFriendShip : items) {
            // The JSON object does not change between iterations, so every entry is compared
            // against the same id.
            String id = jsonObject.optString("id");
            if (id != null) {
                // Keeps the text after the first "_", so "group_123" gives "123". With no "_",
                // indexOf returns -1 and the whole string is kept. A non-numeric remainder makes
                // Long.parseLong throw NumberFormatException.
                id = id.substring(id.indexOf("_") + 1);
                if (roleFriendShip.f_roleId == Long.parseLong(id)) {
                    Contact con = ContactManager.getInstance().getContact(roleFriendShip.f_roleId);
                    // Entries whose contact is not known to ContactManager are skipped and produce
                    // no category.
                    if (con == null) {
                        continue;
                    }
                    int size = GroupMemberShipManager.getInstance().getGroupMemberCount(con.f_roleId);
                    int onlineCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(con.f_roleId);
                    // Uses the JSON name and type, the group's total and online member counts, and
                    // the entry's order.
                    ContactCategory category = new ContactCategory(jsonObject.optString("name"), onlineCount, size, jsonObject.optInt("type"), roleFriendShip.f_order);
                    category.con = con;
                    list.add(category);
                }
            }
        }
        return list;
    }

    @Override
    public List<Object> getPrimaryItems() {
        return null;
    }

    @Override
    public List<Object> getSecondaryItems() {
        return null;
    }

    @Override
    public List<Object> getTertiaryItems() {
        return null;
    }

    @Override
    public List<Object> getDefaultItems() {
        List<Object> list = new ArrayList<>();
        // A category without a contact, or a group with no member list, yields an empty list,
        // never null.
        if (category.con != null) {
            List<Contact> items = GroupMemberShipManager.getInstance().getGroupMemberByGroup(category.con.f_roleId);
            if (items != null) {
                list.addAll(items);
            }
        }
        return list;
    }

    @Override
    public String getDisplayName(String keyword) {
        int lineCount = 0;
        // An empty or null keyword uses the category's stored online count. Otherwise it counts
        // search results whose f_onlineStatus is nonzero.
        if (TextUtils.isEmpty(keyword)) {
            lineCount = category.currOnline;
        } else {
            // The double cast assumes searchItems returns Contact objects, matching the cast in
            // getSearchText.
            List<Contact> searchList = (List<Contact>) (List) searchItems(keyword);
            for (Contact contact : searchList) {
                int onlineStatus = contact.f_onlineStatus;
                if (onlineStatus != 0) {
                    lineCount++;
                }
            }
        }
        // For example, 3 online with a friend group count of 10 gives "3/10", and 0 online gives
        // "?/10". category.con must be set, or this line throws NullPointerException.
        String str = lineCount <= 0 ? "?" : String.valueOf(lineCount);
        return str + "/" + category.con.f_friendGroupCount;
    }

    @Override
    public String getSearchText(Object object) {
        return ((Contact) object).f_roleName;
    }

    @Override
    public void addItem(RoleFriendShip roleFriendShip) {
        // Entries added here form the list that parseCategories matches against.
        items.add(roleFriendShip);
    }
}
