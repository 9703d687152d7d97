package com.tencent.gamehelper.manager;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton facade over a role's relations to its contacts (RoleFriendShip): f_type 0 a friend,
 * 4 a stranger, 5 a blacklist entry, 1 a small group, 6 a live chat room, other values other
 * group kinds. Lists come in f_order order.
 */
public class RoleFriendShipManager {
    private static volatile RoleFriendShipManager sInstance;

    /** The game friend list last fetched from the server, per owning role. */
    private final Map<Long, List<RoleFriendShip>> gameFriendShips = new HashMap<>();

    public static RoleFriendShipManager getInstance() {
        if (sInstance == null) {
            synchronized (RoleFriendShipManager.class) {
                if (sInstance == null) {
                    sInstance = new RoleFriendShipManager();
                }
            }
        }
        return sInstance;
    }

    /** The role's relation to the contact, or null when there is none. */
    @Nullable
    public RoleFriendShip getShipByRoleContact(long belongToRoleId, long contactRoleId) {
        List<RoleFriendShip> ships = select("f_belongToRoleId = ? AND f_roleId = ?", belongToRoleId, contactRoleId);
        return ships != null && ships.size() > 0 ? ships.get(0) : null;
    }

    /** Every role's relation to this contact. */
    public List<RoleFriendShip> getShipByContact(long contactRoleId) {
        return select("f_roleId = ?", contactRoleId);
    }

    public List<RoleFriendShip> getShipByRole(long roleId) {
        return select("f_belongToRoleId = ?", roleId);
    }

    public List<RoleFriendShip> getFriendShipByRole(long roleId) {
        return select("f_belongToRoleId = ? AND f_type = 0", roleId);
    }

    /** Friends, strangers and blacklist entries: the one-to-one relations. */
    public List<RoleFriendShip> getPersonShipByRole(long roleId) {
        return select("f_belongToRoleId = ? AND f_type IN (0,4,5)", roleId);
    }

    public List<RoleFriendShip> getSmallGroupByRole(long roleId) {
        return select("f_belongToRoleId = ? AND f_type = 1", roleId);
    }

    /**
     * The role's chat-room categories (links of f_belongToType 1), in their order. The links keep
     * no game, so the source type the list is shown for selects nothing further.
     */
    public List<RoleFriendShip> getCustomGroupShipByRole(long roleId, int sourceType) {
        return select("f_belongToRoleId = ? AND f_belongToType = 1", roleId);
    }

    /** The groups the role shows as chat-hall tabs. */
    public List<RoleFriendShip> getChatRoomShipByRole(long roleId) {
        return select("f_belongToRoleId = ? AND f_chatRoomTab = 1", roleId);
    }

    public List<RoleFriendShip> getAllChatRoomShip() {
        return RoleFriendShipStorage.getInstance().getSelectItemList("f_chatRoomTab = 1", null, "f_order ASC", null);
    }

    /**
     * Makes sure the role has a live-chat-room relation (type 6) to the room; an existing relation
     * is kept as it is. False when the row could not be written.
     */
    public boolean initLiveChatRoomShip(long roleId, long contactId) {
        if (getShipByRoleContact(roleId, contactId) != null) {
            return true;
        }
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_belongToRoleId = roleId;
        ship.f_roleId = contactId;
        ship.f_type = 6;
        return RoleFriendShipStorage.getInstance().add(ship) != -1;
    }

    /** Keeps the game friend list just fetched for the role, with each friend's relation type. */
    public void updateGameFriendShipList(long roleId, List<RoleFriendShip> ships) {
        synchronized (gameFriendShips) {
            gameFriendShips.put(roleId, new ArrayList<>(ships));
        }
    }

    /** The list kept by updateGameFriendShipList, else the role's stored friends; never null. */
    public List<RoleFriendShip> getGameFriendShipList(long roleId) {
        synchronized (gameFriendShips) {
            List<RoleFriendShip> ships = gameFriendShips.get(roleId);
            if (ships != null) {
                return new ArrayList<>(ships);
            }
        }
        List<RoleFriendShip> stored = getFriendShipByRole(roleId);
        return stored != null ? stored : new ArrayList<RoleFriendShip>();
    }

    private List<RoleFriendShip> select(String where, long... ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = ids[i] + "";
        }
        return RoleFriendShipStorage.getInstance().getSelectItemList(where, args, "f_order ASC", null);
    }
}
