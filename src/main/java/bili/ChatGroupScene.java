package bili;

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
 * The chat groups a role is in, fetched once per role when the main screen starts: each group is
 * stored as a group contact, and the role's link to it as a RoleFriendShip of the group's type.
 */
public class ChatGroupScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();
    private long roleId;

    public ChatGroupScene(long roleId, int gameId) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        String userId = "";
        if (null != platformAccountInfo) {
            userId = platformAccountInfo.userId;
        }
        this.roleId = roleId;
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
        return "/game/rolegroups";
    }

    @Override
    protected int onNetEnd(int errCode, int subErrorCode, String errMsg, JSONObject data) {
        if (errCode == 0 && subErrorCode == 0 && data != null) {
            JSONArray groups = data.optJSONArray("data");
            if (groups != null && groups.length() > 0) {
                List<Contact> contacts = new ArrayList<Contact>();
                List<RoleFriendShip> ships = new ArrayList<RoleFriendShip>();
                for (int i = 0; i < groups.length(); i++) {
                    // Entries without a group id are skipped.
                    Contact contact = Contact.parseGroupContact(groups.optJSONObject(i));
                    if (contact != null) {
                        contacts.add(contact);
                        ships.add(RoleFriendShip.getGroupShip(contact, roleId, false));
                    }
                }
                ContactStorage.getInstance().addOrUpdateList(contacts);
                RoleFriendShipStorage.getInstance().addOrUpdateList(ships);
            }
        }
        return 0;
    }
}
