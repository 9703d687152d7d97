/*
 * Contact page listing the small groups the current role has built, read from ContactManager by
 * role id. The display name is the group count as text, and the default items are the groups
 * themselves. Search text is each contact's role name, and categories are a single fixed one. The
 * primary, secondary and tertiary lists are null and addItem does nothing, so the default items
 * are the only content.
 */
package bili;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.contact.BaseContactPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SmallGroupListAdapter
extends BaseContactPage<RoleFriendShip> {
    @Override
    public String getDisplayName(String text) {
        Role role = this.role;
        String count = "";
        if (role != null) {
            // The list is fetched again on each call, so the count follows the manager's current
            // data.
            List<Contact> list = ContactManager.getInstance().getSmallGroupBuildByRole(this.role.f_roleId);
            if (list != null) {
                count = "" + list.size();
            }
        }
        return count;
    }

    @Override
    public List<Object> getDefaultItems() {
        ArrayList items = new ArrayList<Object>();
        if (this.role != null) {
            List<Contact> list = ContactManager.getInstance().getSmallGroupBuildByRole(this.role.f_roleId);
            if (list != null) {
                // Stays empty when there is no role or the manager returns null.
                items.addAll(list);
            }
        }
        return items;
    }

    @Override
    public List<Object> getPrimaryItems() {
        // Null rather than an empty list; the same holds for the two methods below.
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
    public void addItem(RoleFriendShip roleFriendShip) {
    }

    @Override
    protected String getEmptyText() {
        return "\u8fd8\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u7fa4\u7ec4";
    }

    @Override
    public String getSearchText(Object object) {
        // Every searched item must be a Contact; any other type throws ClassCastException.
        return ((Contact)object).f_roleName;
    }

    @Override
    public List<ContactCategory> parseCategories(JSONObject json) {
        ArrayList<ContactCategory> categories = new ArrayList<ContactCategory>();
        // Always one category with a fixed label; its type is read with optInt, which gives 0 when
        // the key is absent.
        categories.add(new ContactCategory("\u6211\u7684\u7fa4\u7ec4", json.optInt("type")));
        return categories;
    }
}
