package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat rooms of a role's game. Each category of the reply's "list" is stored as a group
 * contact and as a category link of the role (f_belongToType 1), in the reply's order; its rooms
 * ("list" of the category) are kept as they came, for ChatRoomContactProvider to read. The hot
 * rooms ("hotList") are stored as contacts and posted with ON_STG_HOT_GROUP_CONTACT_MOD.
 */
public class RoomListScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();
    private long roleId;
    private int gameId;

    public RoomListScene(long roleId, int gameId) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        String userId = "";
        if (null != platformAccountInfo) {
            userId = platformAccountInfo.userId;
        }
        this.roleId = roleId;
        this.gameId = gameId;
        params.put("userId", userId);
        params.put("roleId", roleId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getchatroomlist";
    }

    @Override
    protected int onNetEnd(int errCode, int subErrorCode, String errMsg, JSONObject data) {
        if (errCode != 0 || subErrorCode != 0 || data == null) {
            return 0;
        }
        JSONObject body = data.optJSONObject("data");
        if (body == null) {
            return 0;
        }
        // ChatRoomContactProvider reads the rooms under the source type that
        // ChatRoomContactFragment gives it: the game's id.
        int sourceType = gameId;
        JSONArray categories = body.optJSONArray("list");
        List<Contact> contacts = new ArrayList<Contact>();
        List<RoleFriendShip> ships = new ArrayList<RoleFriendShip>();
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject item = categories.optJSONObject(i);
            Contact contact = Contact.parseGroupContact(item);
            if (contact == null) {
                continue;
            }
            contacts.add(contact);
            RoleFriendShip ship = RoleFriendShip.getGroupShip(contact, roleId, false);
            ship.f_belongToType = 1;
            ship.f_order = i;
            ships.add(ship);
            JSONObject rooms = new JSONObject();
            try {
                rooms.put("list", item.optJSONArray("list") != null ? item.optJSONArray("list") : new JSONArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
            MmkvPrefs.getDefault().putStringCommit("CHAT_ROOM_SUB_CONTACT_" + contact.f_roleId + "_"
                    + roleId + "_" + sourceType, rooms.toString());
        }
        if (!contacts.isEmpty()) {
            ContactStorage.getInstance().addOrUpdateList(contacts);
            RoleFriendShipStorage.getInstance().addOrUpdateList(ships);
        }

        JSONArray hot = body.optJSONArray("hotList");
        ArrayList<Contact> hotContacts = new ArrayList<Contact>();
        for (int i = 0; hot != null && i < hot.length(); i++) {
            Contact contact = Contact.parseGroupContact(hot.optJSONObject(i));
            if (contact != null) {
                hotContacts.add(contact);
            }
        }
        if (!hotContacts.isEmpty()) {
            ContactStorage.getInstance().addOrUpdateList(hotContacts);
        }
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_HOT_GROUP_CONTACT_MOD, hotContacts);
        return 0;
    }
}
