package bili;

import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.contact.BaseContactPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The game friends of the current role (friendship type 0): one category with the online and
 * total counts, listing the friends' contacts.
 */
public class CommonContactProvider extends BaseContactPage<RoleFriendShip> {

    @Override
    public void addItem(RoleFriendShip roleFriendShip) {
        items.add(roleFriendShip);
    }

    @Override
    public List<ContactCategory> parseCategories(JSONObject jsonObject) {
        int online = 0;
        List<Object> friends = getDefaultItems();
        for (Object friend : friends) {
            if (((Contact) friend).f_onlineStatus != 0) {
                online++;
            }
        }
        List<ContactCategory> list = new ArrayList<>();
        list.add(new ContactCategory(jsonObject.optString("name"), online, friends.size(), jsonObject.optInt("type")));
        return list;
    }

    @Override
    public String getDisplayName(String keyword) {
        int online = 0;
        List<Object> found = searchItems(keyword);
        for (Object friend : found) {
            if (((Contact) friend).f_onlineStatus != 0) {
                online++;
            }
        }
        return online + "/" + found.size();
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

    @Override
    public List<Object> getDefaultItems() {
        List<Object> list = new ArrayList<>();
        if (role != null) {
            list.addAll(FriendContactCacheManager.getInstance().getFriendsByRole(role));
        }
        return list;
    }
}
