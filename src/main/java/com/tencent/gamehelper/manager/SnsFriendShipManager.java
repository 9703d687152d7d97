/*
 * Answers social-friendship queries for one openId. SnsFriendShip rows are read through
 * SnsFriendShipStorage with simple where clauses. Contacts are fetched through ContactStorage with
 * raw SQL that joins those rows to Contact by role id. Nothing is kept between calls apart from
 * the lazily created instance.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SnsFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SnsFriendShipStorage;

import java.util.List;

/**
 * 社交关系管理器（单例）
 */
public class SnsFriendShipManager {

    //单例实例
    private static volatile SnsFriendShipManager sInstance = null;

    /**
     * 获取社区关系管理器（单例实现）
     * @return SnsFriendShipManager
     */
    public static SnsFriendShipManager getInstance() {
        if (sInstance == null) {
            synchronized (SnsFriendShipManager.class) {
                if (sInstance == null) {
                    sInstance = new SnsFriendShipManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取社交好友列表
     * @param role 当前角色
     * @return List<Contact>
     */
    public List<Contact> getSnsFriend(Role role) {
        // A null role throws here; a null f_openId becomes the text "null" through string
        // concatenation.
        String[] selectionArgs = new String[] { role.f_openId + "" };
        // The inner query picks the role ids linked to the openId; the inner join drops any role
        // id with no matching Contact row and returns the full Contact columns.
        String sql = "SELECT C.* FROM (SELECT f_roleId FROM SnsFriendShip WHERE SnsFriendShip.f_openId = ? ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        return ContactStorage.getInstance().rawQueryItemList(sql, selectionArgs);
    }

    /**
     * 获取好友关系
     * @param openId openId
     * @param roleId 角色id
     */
    public SnsFriendShip getSnsFriendShip(String openId, long roleId) {
        SnsFriendShip friendship = null;
        List<SnsFriendShip> items = SnsFriendShipStorage.getInstance().getSelectItemList("f_openId = ? AND f_roleId = ?",
                new String[] { openId + "", roleId + "" });
        // Returns the first matching row, or null when the storage gives null or an empty list.
        if (items != null && items.size() > 0) {
            friendship = items.get(0);
        }
        return friendship;
    }


    /**
     * 获取好友关系信息的集合
     * @param role 当前角色
     * @return 符合条件的社交关系结合
     */
    public List<SnsFriendShip> getSnsFriendShipList(Role role) {
        List<SnsFriendShip> result = SnsFriendShipStorage.getInstance().getSelectItemList("f_openId = ?",
                new String[] { role.f_openId + "" });
        return result;
    }

    /**
     * 通过关键字按角色名或用户名获取社交关系中的联系人
     * @param fromRole 当前角色
     * @param keyword 查询关键字
     * @return 符合条件的联系人集合
     */
    public List<Contact> getSnsFriendWithPlatformAccount(Role fromRole, String keyword) {

        List<Contact> result = null;

        // A null role yields null, not an empty list.
        if (fromRole == null) {
            return result;
        }

        // Wraps the keyword for a substring match, e.g. "ab" becomes "%ab%"; any % or _ inside the
        // keyword also acts as a wildcard, and a null keyword becomes "%null%".
        String accountStr = "%" + keyword+ "%";
        // Adds to the plain friend query: only contacts with f_userId above 0, matched
        // case-insensitively on role name or user name.
        String sql = "SELECT C.* FROM (SELECT f_roleId FROM SnsFriendShip WHERE SnsFriendShip.f_openId = ? ORDER BY f_order ASC) R " +
                "INNER JOIN Contact C ON C.f_roleId = R.f_roleId WHERE C.f_userId > 0 " +
                "AND (C.f_roleName  LIKE ? COLLATE NOCASE OR C.f_userName LIKE ? COLLATE NOCASE)";
        // The same pattern is bound twice, once for each LIKE.
        String[] selectionArgs = new String[] { fromRole.f_openId + "", accountStr, accountStr };
        result =  ContactStorage.getInstance().rawQueryItemList(
                sql, selectionArgs);
        return result;
    }

    /**
     * 获取社交关系列表
     * @param openId openId
     * @return List<SnsFriendShip>
     */
    public List<SnsFriendShip> getSnsFriendShipList(String openId) {
        // Same lookup as getSnsFriendShipList(Role) but takes the openId directly, so no role is
        // needed.
        List<SnsFriendShip> result = SnsFriendShipStorage.getInstance().getSelectItemList("f_openId = ?",
                new String[] { openId + "" });
        return result;
    }


}
