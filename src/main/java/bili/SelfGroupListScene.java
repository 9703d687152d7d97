package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The small groups a role has built or joined (the "my groups" section of the friend list): each
 * group is stored as a group contact with its owner and the role's link to it as a small-group
 * RoleFriendShip; stored small-group links the reply no longer holds are deleted, so a dissolved
 * group leaves the list.
 */
public class SelfGroupListScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();
    private long roleId;

    public SelfGroupListScene(Role role) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        String userId = "";
        if (null != platformAccountInfo) {
            userId = platformAccountInfo.userId;
        }
        this.roleId = role.f_roleId;
        params.put("userId", userId);
        params.put("roleId", role.f_roleId);
        params.put("gameId", role.f_gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/selfgroups";
    }

    @Override
    protected int onNetEnd(int errCode, int subErrorCode, String errMsg, JSONObject data) {
        if (errCode == 0 && subErrorCode == 0 && data != null) {
            JSONArray groups = data.optJSONArray("data");
            List<Contact> contacts = new ArrayList<Contact>();
            List<RoleFriendShip> ships = new ArrayList<RoleFriendShip>();
            HashSet<Long> groupIds = new HashSet<Long>();
            for (int i = 0; groups != null && i < groups.length(); i++) {
                Contact contact = Contact.parseGroupContact(groups.optJSONObject(i));
                if (contact != null) {
                    contacts.add(contact);
                    RoleFriendShip ship = new RoleFriendShip();
                    ship.f_roleId = contact.f_roleId;
                    ship.f_belongToRoleId = roleId;
                    ship.f_type = 1;
                    ship.f_order = i;
                    ships.add(ship);
                    groupIds.add(contact.f_roleId);
                }
            }
            List<RoleFriendShip> gone = new ArrayList<RoleFriendShip>();
            List<RoleFriendShip> stored = RoleFriendShipManager.getInstance().getSmallGroupByRole(roleId);
            for (RoleFriendShip ship : stored) {
                if (!groupIds.contains(ship.f_roleId)) {
                    gone.add(ship);
                }
            }
            if (!contacts.isEmpty()) {
                ContactStorage.getInstance().addOrUpdateList(contacts);
                RoleFriendShipStorage.getInstance().addOrUpdateList(ships);
            }
            if (!gone.isEmpty()) {
                RoleFriendShipStorage.getInstance().delList(gone);
            }
        }
        return 0;
    }
}
