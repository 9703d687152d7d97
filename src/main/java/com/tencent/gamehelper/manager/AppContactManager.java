/*
 * Reads a user's contacts from the local SQLite store. Most lookups run a subquery over the
 * AppFriendShip rows owned by the given user, filtered by f_type and sorted by f_order. They then
 * inner-join AppContact on f_userId, so only ids that also have an AppContact row come back.
 * Queries go through the AppContactStorage singleton with the user id bound as a string argument,
 * while isBlack queries the current database directly. Name searches wrap the text in % wildcards
 * and match without regard to case. The manager keeps no state apart from its lazily created
 * singleton.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import bili.AppIdProvider;
import bili.PlatformAccountInfo;
import bili.MiscUtils;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.List;

import org.json.JSONArray;

public class AppContactManager {
    /**
     * Volatile so that a thread reading the field outside the lock sees a fully constructed
     * instance.
     */
    private static volatile AppContactManager sInstance;

    /**
     * Single-column projection for isBlack, so column 0 of its cursor is f_isBlack.
     */
    private static final String[] sIsBlackColumn = new String[]{
            "f_isBlack"
    };

    /**
     * Double-checked locking. The unlocked test avoids taking the lock once the instance exists,
     * and the locked test stops two threads that both saw null from each creating an instance.
     */
    public static AppContactManager getInstance() {
        if (null == sInstance) {
            synchronized (AppContactManager.class) {
                if (null == sInstance) {
                    sInstance = new AppContactManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 根据我的ID获取 我的黑名单列表
     * @param userId
     * @return
     */
    public List<AppContact> getAppBlacklistByUserId(long userId) {
        // The inner query takes the ids of rows owned by userId with f_type 2. The inner join
        // drops any id with no AppContact row, so the list can be shorter than the number of
        // relationship rows.
        String sql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 2 ORDER BY f_order ASC) AF" +
                " INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }

    /**
     * 根user的基础信息
     * @param userId
     * @return
     */
    @Nullable
    public AppContact getAppContact(long userId) {
        // Returns the first matching row. A null or empty result from storage gives null.
        List<AppContact> contacts = AppContactStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{userId + ""});
        if (null != contacts && contacts.size() > 0) {
            return contacts.get(0);
        }
        return null;
    }

    /**
     * Returns an empty array in three cases: no contact, a null f_avatars, or text that does not
     * parse as a JSON array. A parse error is printed and swallowed, so the caller cannot tell
     * these cases apart.
     */
    public JSONArray getAppContactAvatars(long userId) {
        JSONArray object = new JSONArray();
        AppContact contacts = getAppContact(userId);
        if (null == contacts) {
            return object;
        }
        String avatars = contacts.f_avatars;
        if (null != avatars) {
            try {
                object = new JSONArray(avatars);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * 根据我的ID获取 我的好友列表(包含所有)
     * @param userId
     * @return
     */
    public List<AppContact> getAppContactByUserId(long userId) {
        // There is no f_type filter, so rows of every type are returned, including values outside
        // 0–2.
        String sql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? ORDER BY f_order ASC) AF" +
                " INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }

    /**
     * 根据我的ID获取 我的好友列表(只包含好友)
     * @param userId
     * @return
     */
    public List<AppContact> getAppFriendsByUserId(long userId) {
        // Same join as the blacklist query, restricted to f_type 0.
        String sql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 0 ORDER BY f_order ASC) AF" +
                " INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }

    /**
     * 获取我的游戏好友列表
     * @param userId
     * @param displayName
     * @return
     */
    public List<AppContact> getAppFriendsWithMainRoleByUserId(long userId, String displayName) {
        // The search text is not escaped, so % or _ inside it also act as wildcards. Example: "ab"
        // becomes "%ab%", and with NOCASE it matches the nickname "xAbY".
        String dis = "%" + displayName + "%";
        // f_mainRoleId > 0 drops contacts without a main role. The same pattern is bound twice, so
        // a match on either the nickname or the main role name is enough.
        String sql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 0 ORDER BY f_order ASC) AF" +
                " INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId "+
                " WHERE AC.f_mainRoleId > 0 AND (AC.f_nickname LIKE ? COLLATE NOCASE" +
                " OR AC.f_mainRoleName LIKE ? COLLATE NOCASE)";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + "",dis,dis});
    }

    /**
     * 获取我的游戏好友列表
     * @param userId
     * @param displayName
     * @return
     */
    public List<AppContact> getAppFriendsWithMainRoleByUserIdAndInteractType(long userId, String displayName, int interactType) {
        String dis = "%" + displayName + "%";
        // Arguments must follow the placeholder order: userId, interactType, then the pattern
        // twice. interactType is compared with f_isInteract as its decimal string.
        String sql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 0 ORDER BY f_order ASC) AF" +
                " INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId "+
                " WHERE AC.f_mainRoleId > 0"+
                " AND f_isInteract = ?"+
                " AND (AC.f_nickname LIKE ? COLLATE NOCASE" +
                " OR AC.f_mainRoleName LIKE ? COLLATE NOCASE)";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + "", interactType + "", dis,dis});
    }

    /**
     * 根据我的ID获取 我的好友列表(包含好友、陌生人和黑名单)
     * @param userId
     * @return
     */
    public List<AppContact> getAppPersonContactByUserId(long userId) {
        // Unlike getAppContactByUserId, only f_type 0, 1 and 2 are included.
        String sql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type IN (0,1,2) ORDER BY f_order ASC) AF" +
                " INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }

    /**
     * 根据我的ID获取 我的 陌生人 列表(陌生人可切换为好友)
     * @param userId
     * @return
     */
    public List<AppContact> getAppStrangerByUserId(long userId) {
        // Restricted to f_type 1.
        String sql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 1 ORDER BY f_order ASC) AF" +
                " INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }

    /**
     * When AccountMgr has no platform account info, the app id string is used as the user id
     * instead. Either string goes through MiscUtils.parseLongOrZero and then getAppContact, so the
     * result can be null.
     */
    public AppContact getMySelfContact() {
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        if (null != info) {
            return AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(info.userId));
        } else {
            return AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(AppIdProvider.getAppId()));
        }
    }


    public boolean isBlack(long userId) {
        // Reads the current database directly rather than going through AppContactStorage.
        SQLiteDatabase database = StorageManager.getInstance().getCurDb();
        int isBlack = 0;
        Cursor cursor = null;
        try {
            // userId is a long appended to the selection text, so it contributes only digits and
            // an optional minus sign. Only the first returned row is read.
            cursor = database.query(AppContact.dbInfo.tableName, sIsBlackColumn, "f_userId = " + userId, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                isBlack = cursor.getInt(0);
            }
        } finally {
            // Runs in finally so the cursor is closed even if the query or getInt throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only a stored value of 1 counts. A missing row, a null value read as 0, or any other
        // number gives false.
        return isBlack == 1;
    }

    /**
     * 获取我的游戏好友列表
     * @param userId
     * @param displayName
     * @return
     */
    public List<AppContact> getAppFriendsByUserId(long userId, String displayName) {
        // Unlike the main-role variant, this matches the nickname only and does not require
        // f_mainRoleId > 0.
        String dis = "%" + displayName + "%";
        String sql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? AND f_type = 0 ORDER BY f_order ASC) AF" +
                " INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId "+
                " WHERE AC.f_nickname LIKE ? COLLATE NOCASE";
        return AppContactStorage.getInstance().rawQueryItemList(sql, new String[]{userId + "",dis});
    }

}
