package bili;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.contact.BaseContactPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The groups of the current role (chat rooms and groups): one category with the group count,
 * listing the group contacts of the role's group friendships.
 */
public class IpZoneHeaderProvider extends BaseContactPage<RoleFriendShip> {

    @Override
    public void addItem(RoleFriendShip roleFriendShip) {
        items.add(roleFriendShip);
    }

    @Override
    public List<ContactCategory> parseCategories(JSONObject jsonObject) {
        List<ContactCategory> list = new ArrayList<>();
        list.add(new ContactCategory(jsonObject.optString("name"), getDefaultItems().size(), jsonObject.optInt("type")));
        return list;
    }

    @Override
    public String getDisplayName(String keyword) {
        return "" + searchItems(keyword).size();
    }

    @Override
    public String getSearchText(Object object) {
        return ((Contact) object).f_roleName;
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

    /**
     * The stored group contact of each friendship; friendships whose group is not stored are
     * left out.
     */
    @Override
    public List<Object> getDefaultItems() {
        List<Object> list = new ArrayList<>();
        for (RoleFriendShip ship : items) {
            Contact group = ContactManager.getInstance().getContact(ship.f_roleId);
            if (group != null) {
                list.add(group);
            }
        }
        return list;
    }
}
