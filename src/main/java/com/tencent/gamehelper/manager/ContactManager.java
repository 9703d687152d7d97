package com.tencent.gamehelper.manager;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.List;

/**
 * Singleton facade over the game contacts (Contact) and a role's relations to them
 * (RoleFriendShip). A relation's f_type is 0 for a friend, 4 for a stranger, 5 for a blacklist
 * entry and one of the group types otherwise (1 a small group, 7 and 8 the role's own groups).
 * Groups are contacts too; their members are listed in GroupMemberShip. Name filters match part
 * of the role name, ignoring ASCII case.
 */
public class ContactManager {
    private static volatile ContactManager sInstance;

    /** The ids of the contacts that the role has a relation of the given kinds with, in order. */
    private static final String SHIPS_OF_ROLE = "SELECT f_roleId FROM RoleFriendShip WHERE f_belongToRoleId = ?";
    private static final String JOIN_CONTACT = " RS INNER JOIN Contact C ON C.f_roleId = RS.f_roleId";
    private static final String MEMBERS_OF_GROUP = "SELECT C.* FROM (SELECT f_roleId FROM GroupMemberShip"
            + " WHERE f_belongToGroupId = ? ORDER BY f_order ASC) G INNER JOIN Contact C ON C.f_roleId = G.f_roleId";

    public static ContactManager getInstance() {
        if (sInstance == null) {
            synchronized (ContactManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Groups above 20000 (open groups, halls, live rooms and temporary battle groups) have
     * too much traffic to keep: their messages stay in memory only.
     */
    public static boolean isMessageNotSave(Contact contact) {
        return contact != null && contact.f_groupType > 20000;
    }

    /** The contact with this role id; the first row wins if several share it. */
    @Nullable
    public Contact getContact(long roleId) {
        List<Contact> contacts = ContactStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{roleId + ""});
        if (contacts != null && contacts.size() > 0) {
            return contacts.get(0);
        }
        return null;
    }

    public List<Contact> getAllContact(int gameId) {
        return ContactStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{gameId + ""});
    }

    /** Every contact the role has any relation with. */
    public List<Contact> getContactByRole(Role role) {
        return byShipFilter(role.f_roleId, "", "", new String[0]);
    }

    public List<Contact> getFriendsByRole(Role role) {
        return byShipFilter(role.f_roleId, " AND f_type = 0", "", new String[0]);
    }

    public List<Contact> getFriendsByRole(Role role, String key) {
        return byShipFilter(role.f_roleId, " AND f_type = 0", " WHERE C.f_roleName LIKE ? COLLATE NOCASE", new String[]{like(key)});
    }

    /** Friends that have a platform account (a user id) behind their role. */
    public List<Contact> getFriendsWithPlatformAccountByRole(Role role, String key) {
        return byShipFilter(role.f_roleId, " AND f_type = 0", " WHERE C.f_userId > 0 AND C.f_roleName LIKE ? COLLATE NOCASE",
                new String[]{like(key)});
    }

    public List<Contact> getStrangersByRole(Role role) {
        return byShipFilter(role.f_roleId, " AND f_type = 4", "", new String[0]);
    }

    public List<Contact> getBlacklistByRole(Role role) {
        return byShipFilter(role.f_roleId, " AND f_type = 5", "", new String[0]);
    }

    /** Every group the role is in: all relations that are not friend, stranger or blacklist. */
    public List<Contact> getGroupByRole(Role role) {
        return byShipFilter(role.f_roleId, " AND f_type NOT IN (0,4,5)", "", new String[0]);
    }

    /** The role's groups whose name holds key. */
    public List<Contact> getGroupByRole(Role role, String key) {
        return byShipFilter(role.f_roleId, " AND f_type NOT IN (0,4,5)", " WHERE C.f_roleName LIKE ? COLLATE NOCASE", new String[]{like(key)});
    }

    public List<Contact> getGroupByRoleAndType(Role role, int type) {
        return byShipFilter(role.f_roleId, " AND f_type = ?", "", new String[]{type + ""});
    }

    public List<Contact> getSmallGroupByRole(Role role, String key) {
        return byShipFilter(role.f_roleId, " AND f_type = 1", " WHERE C.f_roleName LIKE ? COLLATE NOCASE", new String[]{like(key)});
    }

    /** The small groups this role created. */
    public List<Contact> getSmallGroupBuildByRole(long roleId) {
        return byShipFilter(roleId, " AND f_type = 1", " WHERE C.f_owner = ?", new String[]{roleId + ""});
    }

    public List<Contact> getAllMembersByGroupId(long groupId) {
        return ContactStorage.getInstance().rawQueryItemList(MEMBERS_OF_GROUP, new String[]{groupId + ""});
    }

    /** Members of the group with a platform account, leaving out one role (usually the caller's own). */
    public List<Contact> getGroupMembersWithAppAccountByIdExceptRoleId(long groupId, long exceptRoleId, String key) {
        String sql = MEMBERS_OF_GROUP + " WHERE C.f_userId > 0 AND C.f_roleId != ? AND C.f_roleName LIKE ? COLLATE NOCASE";
        return ContactStorage.getInstance().rawQueryItemList(sql, new String[]{groupId + "", exceptRoleId + "", like(key)});
    }

    public boolean isContactInGroup(long groupId, long roleId) {
        String sql = MEMBERS_OF_GROUP + " WHERE C.f_roleId = ?";
        List<Contact> found = ContactStorage.getInstance().rawQueryItemList(sql, new String[]{groupId + "", roleId + ""});
        return found != null && found.size() > 0;
    }

    /** Whether the contact is a friend of the role. */
    public boolean isContactBelongToRole(long contactRoleId, long roleId) {
        String sql = "SELECT C.* FROM (" + SHIPS_OF_ROLE + " AND f_type = 0 AND f_roleId = ?)" + JOIN_CONTACT;
        List<Contact> found = ContactStorage.getInstance().rawQueryItemList(sql, new String[]{roleId + "", contactRoleId + ""});
        return found != null && found.size() > 0;
    }

    /** The child groups (sub-rooms) stored under the parent group with this id. */
    public List<Contact> getGroupByParentGroupId(long parentGroupId) {
        return ContactStorage.getInstance().getSelectItemList("f_parentGroupId = ?", new String[]{parentGroupId + ""});
    }

    /** The group type of the group contact with this id, or 0 when it is not stored. */
    public int getGroupTypeFromGroupId(long groupId) {
        Contact group = getContact(groupId);
        return group == null ? 0 : group.f_groupType;
    }

    /**
     * Makes sure the live chat room has a contact: a stored one is kept, otherwise a live-room
     * group (type 30001) is added with the room's picture-and-text group as its parent. False
     * when the row could not be written.
     */
    public boolean initLiveChatRoomContact(long contactId, long imageGroupId) {
        if (getContact(contactId) != null) {
            return true;
        }
        Contact room = new Contact();
        room.f_roleId = contactId;
        room.f_groupType = 30001;
        room.f_parentGroupId = imageGroupId;
        return ContactStorage.getInstance().add(room) != -1;
    }

    private static String like(String key) {
        return "%" + (key == null ? "" : key) + "%";
    }

    /**
     * Contacts reached from the role's relations that pass shipFilter, in relation order, then
     * kept by contactFilter. Arguments bind the role id, then args in order.
     */
    private List<Contact> byShipFilter(long roleId, String shipFilter, String contactFilter, String[] args) {
        String sql = "SELECT C.* FROM (" + SHIPS_OF_ROLE + shipFilter + " ORDER BY f_order ASC)" + JOIN_CONTACT + contactFilter;
        String[] binding = new String[args.length + 1];
        binding[0] = roleId + "";
        System.arraycopy(args, 0, binding, 1, args.length);
        return ContactStorage.getInstance().rawQueryItemList(sql, binding);
    }
}
