/*
 * Keeps rows that link a group id to member role ids in GroupMemberShipStorage, and joins them to
 * Contact rows in ContactStorage. The sync methods write the incoming membership list, then delete
 * stored rows for the same group that the list no longer holds. The query methods read the joined
 * members, the membership count and the online count. updateGroupMemberAndGroupMemberShip swaps a
 * group's memberships first, then reads the joined contacts to choose which incoming contacts to
 * write, so the membership write must come first. One shared instance is built lazily with
 * double-checked locking.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GroupMemberShipStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupMemberShipManager {

    private static volatile GroupMemberShipManager sInstance = null;

    public static GroupMemberShipManager getInstance() {
        if (sInstance == null) {
            synchronized (GroupMemberShipManager.class) {
                if (sInstance == null) {
                    sInstance = new GroupMemberShipManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Upserts the incoming list, then compares by role id against what is stored for f_groupId.
     * For example, incoming roles {1,2} against stored {1,2,3} deletes only the row for 3. A null
     * list returns with no change, but an empty list deletes every stored row of the group.
     */
    public void addOrUpdateAndDel(long f_groupId, List<GroupMemberShip> groupMemberShipList) {
        if (groupMemberShipList == null) {
            return;
        }
        GroupMemberShipStorage.getInstance().addOrUpdateList(groupMemberShipList);
        Set<Long> set = new HashSet();
        List<GroupMemberShip> delList = new ArrayList<>();
        for (GroupMemberShip groupMemberShip : groupMemberShipList) {
            set.add(Long.valueOf(groupMemberShip.f_roleId));
        }
        // Runs after the upsert, so the rows just written come back too; they stay because their
        // role ids are in the set.
        for (GroupMemberShip mi : getMemberShipByGroup(f_groupId)) {
            if (!set.contains(Long.valueOf(mi.f_roleId))) {
                delList.add(mi);
            }
        }
        if (delList.size() > 0) {
            GroupMemberShipStorage.getInstance().delList(delList);
        }
    }

    /**
     * 删除群成员列表（注意：只删除和群组的关联关系）
     */
    public void delMemberShipByGroupId(List<Long> f_belongGroupId) {
        // Rows of every listed group are gathered first so storage gets a single delete call; no
        // listed ids, or groups without rows, mean no delete at all.
        List<GroupMemberShip> delList = new ArrayList<GroupMemberShip>();
        for (long gId : f_belongGroupId) {
            List<GroupMemberShip> gGroupMemberShip = getMemberShipByGroup(gId);
            if (gGroupMemberShip != null) {
                delList.addAll(gGroupMemberShip);
            }
        }
        if (delList.size() > 0) {
            GroupMemberShipStorage.getInstance().delList(delList);
        }
    }

    /**
     * 获取群成员
     *
     * @param f_groupId 群id
     */
    public List<Contact> getGroupMemberByGroup(final long f_groupId) {
        // The subquery takes role ids of the group ordered by f_order, and the inner join keeps
        // only those with a Contact row, so memberships lacking a contact are not returned.
        String GET_GROUP_MEMBER_SQL = "SELECT C.* FROM "
                + "(SELECT f_roleId FROM GroupMemberShip"
                + " WHERE GroupMemberShip.f_belongToGroupId = ?"
                + " ORDER BY f_order ASC) G INNER JOIN Contact C ON C.f_roleId = G.f_roleId";

        String[] binding = new String[]{f_groupId + ""};
        return ContactStorage.getInstance().rawQueryItemList(GET_GROUP_MEMBER_SQL, binding);
    }

    /**
     * 获取群成员数
     */
    public int getGroupMemberCount(final long f_groupId) {
        String[] binding = new String[]{f_groupId + ""};
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor c = null;
        int count = 0;
        try {
            // Counts membership rows rather than joined contacts, so it can be larger than
            // getGroupMemberByGroup's size when contacts are absent; the cursor is closed in
            // finally even if the query throws.
            c = db.query(GroupMemberShip.dbInfo.tableName, null, "f_belongToGroupId = ?", binding, null, null, null, null);
            count = c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    public int getGroupMemberOnlineCount(long f_groupId) {
        int count = 0;
        List<Contact> contactList = getGroupMemberByGroup(f_groupId);
        for (Contact contact : contactList) {
            // Any nonzero status counts as online, for example 1 or 2; only 0 is offline.
            if (contact.f_onlineStatus != 0) {
                ++count;
            }
        }
        return count;
    }

    public List<GroupMemberShip> getMemberShipByGroup(long f_groupId) {
        return GroupMemberShipStorage.getInstance().getSelectItemList("f_belongToGroupId = ?",
                new String[]{f_groupId + ""});
    }

    /**
     * 更新群成员数据和群成员列表关系
     * 注意时间先后顺序
     */
    public void updateGroupMemberAndGroupMemberShip(long f_belongToGroupId, List<Contact> contacts, List<GroupMemberShip> groupMemberShips) {
        if (contacts == null || groupMemberShips == null) {
            return;
        }
        // The old rows are read before deletion so the whole previous set for the group is removed
        // before the new list is added.
        List<GroupMemberShip> oldGroupMemberShip = getMemberShipByGroup(f_belongToGroupId);
        GroupMemberShipStorage.getInstance().delList(oldGroupMemberShip, false);
        GroupMemberShipStorage.getInstance().addList(groupMemberShips, true);

        List<Contact> updateMemberList = new ArrayList<>();

        // Read after the swap, so memberMap holds only stored contacts of roles in the new
        // membership list.
        List<Contact> oldGroupMember = getGroupMemberByGroup(f_belongToGroupId);

        Map<Long, Contact> memberMap = new HashMap<Long, Contact>();
        for (Contact contact : oldGroupMember) {
            memberMap.put(contact.f_roleId, contact);
        }

        // A contact is written when its role has no stored contact or the stored one differs by
        // equals: stored role 7 equal to the incoming one is skipped, while role 8 with no stored
        // row is added.
        for (Contact contact : contacts) {
            long member = contact.f_roleId;
            boolean changed = true;
            if (memberMap.containsKey(Long.valueOf(member))) {
                Contact oldContact = memberMap.get(Long.valueOf(member));
                if (oldContact.equals(contact)) {
                    changed = false;
                }
            }
            if (changed) {
                updateMemberList.add(contact);
            }
        }

        if (updateMemberList.size() > 0) {
            ContactStorage.getInstance().addOrUpdateList(updateMemberList);
        }
    }
}
