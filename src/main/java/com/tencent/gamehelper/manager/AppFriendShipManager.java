/*
 * Looks up AppFriendShip relationship rows in local storage through the AppFriendShipStorage
 * singleton. Queries filter on the owning user (f_belongToUserId), the other user (f_userId) and
 * the f_type value. The list methods return whatever storage returns, and the check methods report
 * true for a non-empty result and false for a null or empty one. The pair lookups bind their
 * second argument to f_belongToUserId and the first to f_userId, so the row read is the one owned
 * by the second argument.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import java.util.List;

public class AppFriendShipManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile AppFriendShipManager sInstance;

    public static AppFriendShipManager getInstance() {
        if (null == sInstance) {
            synchronized (AppFriendShipManager.class) {
                if (null == sInstance) {
                    sInstance = new AppFriendShipManager();
                }
            }
        }
        return sInstance;
    }

    public List<AppFriendShip> getAppShipByUserId(long userId) {
        // The only query here that passes an order, f_order ascending. The others leave row order
        // to the storage.
        return AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ?", new String[]{userId + ""}, "f_order asc", null);
    }

    /**
     * 根据我的ID获取 我的好友列表(只包含好友)
     *
     * @param userId
     * @return
     */
    public List<AppFriendShip> getAppFriendShipByUserId(long userId) {
        // f_type 0 rows owned by userId, with no explicit order.
        return AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ?" + " AND " + "f_type = 0", new String[]{userId + ""});
    }

    /**
     * 根据我的ID获取 我的 陌生人 列表(陌生人可切换为好友)
     *
     * @param userId
     * @return
     */
    public List<AppFriendShip> getAppStrangerByUserId(long userId) {
        return AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ?" + " AND " + "f_type = 1", new String[]{userId + ""});
    }

    /**
     * 根据我的ID获取 我的黑名单列表
     *
     * @param userId
     * @return
     */
    public List<AppFriendShip> getAppBlacklistByUserId(long userId) {
        return AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ?" + " AND " + "f_type = 2", new String[]{userId + ""});
    }

    /**
     * 判断关系是否已存在
     *
     * @param userId
     * @param friendUserId
     * @return
     */
    public boolean shipExist(long userId, long friendUserId) {
        // The first placeholder gets friendUserId. Example: shipExist(5, 9) matches a row with
        // f_belongToUserId 9 and f_userId 5.
        List<AppFriendShip> companies = AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND " + "f_userId = ?", new String[]{friendUserId + "", userId + ""});
        if (null != companies && companies.size() > 0) {
            return true;
        }
        return false;
    }

    public AppFriendShip getShip(long userId, long friendUserId) {
        // Same binding as shipExist. If several rows match, the first is returned; if none match,
        // null.
        List<AppFriendShip> companies = AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND " + "f_userId = ?", new String[]{friendUserId + "", userId + ""});
        if (null != companies && companies.size() > 0) {
            return companies.get(0);
        }
        return null;
    }

    /**
     * 判断我和我的好友关系中 是否为黑名单关系
     *
     * @param userId
     * @param friendUserId 好友id
     * @return
     */
    public boolean isAppBlacklist(long userId, long friendUserId) {
        //判断我的好友列表中，好友是否在黑名单列表中
        List<AppFriendShip> companies = AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND " + "f_userId = ?" + " AND " + "f_type = 2", new String[]{friendUserId + "", userId + ""});
        // Same pair binding as shipExist, also requiring f_type 2.
        if (null != companies && companies.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断我和我的好友关系中 是否为 好友
     *
     * @param userId
     * @param shipUserId
     * @return
     */
    public boolean isAppFriend(long userId, long shipUserId) {
        // Same pair binding, requiring f_type 0.
        List<AppFriendShip> companies = AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND " + "f_userId = ?" + " AND " + "f_type = 0", new String[]{shipUserId + "", userId + ""});
        if (null != companies && companies.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断我和我的好友关系中 是否为 陌生人
     *
     * @param userId
     * @param shipUserId
     * @return
     */
    public boolean isAppStranger(long userId, long shipUserId) {
        // Same pair binding, requiring f_type 1.
        List<AppFriendShip> companies = AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND " + "f_userId = ?" + " AND " + "f_type = 1", new String[]{shipUserId + "", userId + ""});
        if (null != companies && companies.size() > 0) {
            return true;
        }
        return false;
    }
}
