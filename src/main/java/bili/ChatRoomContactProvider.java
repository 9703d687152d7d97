/*
 * Builds contact categories for the chat rooms of the current role. Top-level categories come from
 * the role's custom group friendships, looked up in ContactManager and sorted. The sub-entries of
 * a room, and whether more exist, are read from a JSON string cached in MMKV under a key built
 * from the room, role and source type. reload rebuilds the provider pages from the role's chat
 * room friendships, and buildCategories asks each page for its categories and sorts them, so it
 * reflects the pages set by the latest reload.
 */
package bili;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.contact.BaseContactPage;
import com.tencent.gamehelper.ui.contact.ContactListBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室
 */
public class ChatRoomContactProvider extends ContactListBuilder {

    @Override
    public List<ContactCategory> getCategories() {
        List<ContactCategory> categories = new ArrayList<>();

        List<ContactCategory> cc = new ArrayList<>();
        // Uses role id 0 when no role is set; sourceType is passed through unchanged.
        List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getCustomGroupShipByRole(role != null ? role.f_roleId : 0L, sourceType);
        for (RoleFriendShip item : shipList) {
            Contact contact = ContactManager.getInstance().getContact(item.f_roleId);
            // Ships whose contact is not known to ContactManager are dropped.
            if (contact == null) {
                continue;
            }
            ContactCategory category = new ContactCategory(contact.f_roleName, 3);
            category.order = (item.f_order);
            category.con = (contact);
            cc.add(category);
        }
        Collections.sort(cc, categoryComparator);
        categories.addAll(cc);

        return categories;
    }

    @Override
    public List<ContactCategory> getCategoriesFor(Contact contact) {
        List<ContactCategory> categories = new ArrayList<>();
        if (contact == null) {
            return categories;
        }

        long roleId = role != null ? role.f_roleId : 0L;
        // Example: contact 100, role 7 and sourceType 2 give CHAT_ROOM_SUB_CONTACT_100_7_2;
        // acceptsContact builds the same key, so both read one cached entry.
        String key = "CHAT_ROOM_SUB_CONTACT_" + contact.f_roleId + "_" + roleId + "_" + sourceType;
        String result = MmkvPrefs.getDefault().getString(key);
        TLog.d("chatRoomSubContact-json read:", "key=" + key + " value=" + result);

        if (TextUtils.isEmpty(result)) {
            return categories;
        }

        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONArray jsArray = jsonObj.optJSONArray("list");
            // A missing list gives length 0 and an empty result.
            int length = jsArray != null ? jsArray.length() : 0;
            for (int i = 0; i < length; i++) {
                JSONObject itemObj = jsArray.optJSONObject(i);
                Contact item = Contact.parseGroupContact(itemObj);
                if (item != null) {
                    RoleFriendShip ship = new RoleFriendShip();
                    ship.f_roleId = item.f_roleId;
                    ship.f_belongToRoleId = 0L;
                    ship.f_type = RoleFriendShip.getGroupShipType(item.f_groupType, true);
                    ship.f_order = i;

                    ContactCategory category = new ContactCategory(item.f_roleName, 3);
                    // The room type comes from the parent contact, not the item, so every entry of
                    // one room shares it.
                    category.chatRoomType = getChatRoomType(contact.f_groupType);
                    category.con = item;
                    categories.add(category);
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the trace is printed and entries added before the failure are
            // still returned.
            e.printStackTrace();
        }
        return categories;
    }

    @Override
    public boolean acceptsContact(Contact contact) {
        if (contact == null) {
            return false;
        }

        long roleId = role != null ? role.f_roleId : 0L;
        String key = "CHAT_ROOM_SUB_CONTACT_" + contact.f_roleId + "_" + roleId + "_" + sourceType;
        String result = MmkvPrefs.getDefault().getString(key);
        TLog.d("chatRoomSubContact-json read:", "key=" + key + " value=" + result);

        if (TextUtils.isEmpty(result)) {
            return false;
        }

        boolean hasMore = false;

        try {
            JSONObject jsonObj = new JSONObject(result);
            // optBoolean gives false when hasMore is absent, so a cached entry without it means no
            // more entries.
            hasMore = jsonObj.optBoolean("hasMore");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasMore;
    }

    @Override
    public void reload() {
        // Uses role without a null check, so role must be set before reload.
        List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getChatRoomShipByRole(role.f_roleId);

        Map<Integer, BaseContactPage> newProviders = new HashMap<>();
        // A null map leaves providers as an empty map rather than null.
        Map<Integer, BaseContactPage> map = groupRoleFriends(ships);
        if (map != null) {
            for (int key : map.keySet()) {
                newProviders.put(key, map.get(key));
            }
        }
        // Swapped in with one assignment after the new map is complete.
        providers = newProviders;
    }

    @Override
    public List<ContactCategory> buildCategories() {
        List<ContactCategory> categories = new ArrayList<>();

        try {
            List<ContactCategory> cc = new ArrayList<>();
            for (int type : providers.keySet()) {
                BaseContactPage provider = providers.get(type);
                JSONObject json = new JSONObject();
                // Each page receives its own request object with type 3.
                json.put("type", 3);
                cc.addAll(provider.parseCategories(json));
            }
            Collections.sort(cc, categoryComparator);
            categories.addAll(cc);
        } catch (Exception e) {
            // Any exception leaves the result empty, since categories is only filled after the
            // whole loop and the sort succeed.
            e.printStackTrace();
        }
        return categories;
    }

    public static int getChatRoomType(int groupType) {
        // Example: 20102 gives 2, and any other group type gives 1.
        return groupType == 20102 ? 2 : 1;
    }
}
