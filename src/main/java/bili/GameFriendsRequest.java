/*
 * Requests the friend list of one game role and, on success, mirrors it into local storage.
 * Construction fixes every request parameter and stamps a fetch time; the base scene then sends
 * the command with that map and hands the reply to onNetEnd. The reply is turned into contacts and
 * ordered friendship rows for the role. These are saved and passed to the friendship manager, and
 * they are used to delete stored friendships that the reply no longer lists. Friend counts, the
 * contact cache and the per-role friend save are handled alongside.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameFriendsRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap();
    private Role role;
    private int sort;
    private int from;
    /**
     * Optional label passed to GameFriendDbUtil.saveRoleFriends; it stays null unless a caller
     * assigns it before the reply is handled.
     */
    public String tag;

    public GameFriendsRequest(Role role) {
        this(role, 0);
    }

    /**
     * from is set before init because init copies it into the parameter map; the one-argument
     * constructor arrives here with sort 0 and from 1.
     */
    public GameFriendsRequest(Role role, int sort) {
        this.from = 1;
        init(role, sort);
    }

    public GameFriendsRequest(Role role, int sort, int from) {
        this.from = from;
        init(role, sort);
    }

    private void init(Role role, int sort) {
        this.role = role;
        this.sort = sort;
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.params.put("from", this.from);
        this.params.put("userId", accountInfo.userId);
        this.params.put("token", accountInfo.token);
        this.params.put("gameId", role.f_gameId);
        this.params.put("areaId", role.f_areaId);
        this.params.put("serverId", role.f_serverId);
        this.params.put("uin", role.f_uin);
        this.params.put("roleId", role.f_roleId);
        // Writes the current time under a per-role key during construction, before anything is
        // sent, so it records when a fetch was created, not when one succeeded.
        MmkvPrefs.getDefault().putLongCommit("GAMEFRIENDS_" + role.f_roleId, System.currentTimeMillis());
        this.params.put("sort", sort);
        this.params.put("apiVersion", 2);
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    public String getSceneCmd() {
        return "/game/friends";
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected int onNetEnd(int flag, int errorCode, String msg, JSONObject response) {
        JSONArray list;
        // Any transport or server error skips every local update, and a missing data object or
        // list is handled as an empty list.
        if (flag == 0 && errorCode == 0) {
            ArrayList contacts = new ArrayList();
            ArrayList friendShips = new ArrayList();
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }
            JSONArray optList = data.optJSONArray("list");
            if (optList == null) {
                list = new JSONArray();
            } else {
                list = optList;
            }
            int length = list.length();
            // The friend count is the raw list length, so entries that are null or fail to parse
            // still count; an empty list sets it to 0.
            this.role.f_friendCount = length;
            Role roleByRoleId = RoleManager.getInstance().getRoleByRoleId(this.role.f_roleId);
            if (roleByRoleId != null) {
                roleByRoleId.f_friendCount = length;
                RoleStorage.getInstance().addOrUpdate(roleByRoleId);
            }
            // f_order keeps the server index, so skipped entries leave gaps: a bad entry at index
            // 1 gives orders 0 and 2. An exception while parsing drops only that entry.
            for (int index = 0; index < length; index++) {
                JSONObject item = list.optJSONObject(index);
                if (item != null) {
                    try {
                        Contact contact = Contact.parseContact(item);
                        if (contact != null) {
                            contacts.add(contact);
                            RoleFriendShip friendShip = new RoleFriendShip();
                            friendShip.f_roleId = contact.f_roleId;
                            friendShip.f_belongToRoleId = this.role.f_roleId;
                            friendShip.f_type = 0;
                            friendShip.f_order = index;
                            // reType defaults to 1 and notDel to 0 when the fields are absent.
                            friendShip.f_relationType = item.optInt("reType", 1);
                            friendShip.f_notDel = item.optInt("notDel");
                            friendShips.add(friendShip);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            ContactStorage.getInstance().addOrUpdateList(contacts);
            RoleFriendShipStorage.getInstance().addOrUpdateList(friendShips);
            RoleFriendShipManager.getInstance().updateGameFriendShipList(this.role.f_roleId, friendShips);
            // Keys have the form friendRoleId_ownerRoleId, and any stored friendship of this role
            // whose key is missing from the reply is deleted. For example, stored A, B, C with a
            // reply of A, B marks C stale, and an empty reply marks every stored friendship stale.
            HashSet keys = new HashSet();
            ArrayList staleFriendShips = new ArrayList();
            Iterator it = friendShips.iterator();
            while (it.hasNext()) {
                RoleFriendShip friendShip = (RoleFriendShip) it.next();
                keys.add(friendShip.f_roleId + "_" + friendShip.f_belongToRoleId);
            }
            for (RoleFriendShip existing : RoleFriendShipManager.getInstance().getFriendShipByRole(this.role.f_roleId)) {
                if (!keys.contains(existing.f_roleId + "_" + existing.f_belongToRoleId)) {
                    staleFriendShips.add(existing);
                }
            }
            if (staleFriendShips.size() > 0) {
                RoleFriendShipStorage.getInstance().delList(staleFriendShips);
            }
            FriendContactCacheManager.getInstance().clearTableCache(ContactStorage.class);
            GameFriendDbUtil.saveRoleFriends(contacts, this.role, this.tag);
        }
        // Returns 0 in every case, failures included.
        return 0;
    }
}
