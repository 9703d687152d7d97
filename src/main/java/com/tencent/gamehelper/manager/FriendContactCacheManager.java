/*
 * Caches friend and contact query results in memory, with one TableCache per storage class name
 * and entries keyed by a user id or a prefixed string. Each getter checks its table first; on a
 * miss it queries the matching manager, removes duplicates from list results, stores the result
 * and returns it. The single instance is built when the class loads, and its constructor
 * subscribes eventProc to storage and network events. eventProc keeps the tables current by
 * evicting single keys or clearing whole tables. Callers can also clear a table with
 * clearTableCache.
 */
package com.tencent.gamehelper.manager;

import android.util.Log;

import bili.EventCenter;
import bili.GameEventListener;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.Storage;
import com.tencent.gamehelper.storage.UserRemarkStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 好友联系人缓存
 * 数据来源于各个manager
 */
public class FriendContactCacheManager implements GameEventListener {

    /**
     * Maps a storage class name to its table. getTableCache creates the table the first time a
     * name is asked for.
     */
    private Map<String, TableCache> tableCacheMap = new HashMap<>();
    /**
     * Built eagerly when the class loads, so the listeners are registered once, before getInstance
     * first returns.
     */
    private static volatile FriendContactCacheManager mInstanse = new FriendContactCacheManager();

    /**
     * Every event id registered here has a case in eventProc, so each registration leads to an
     * eviction or a table clear.
     */
    private FriendContactCacheManager() {
        //用户备注监听
        EventCenter.registerListener(EventId.ON_STG_USER_REMARK_MOD, this);
        EventCenter.registerListener(EventId.ON_STG_USER_REMARK_ADD, this);
        EventCenter.registerListener(EventId.ON_STG_USER_REMARK_DEL, this);
        //角色好友关系监听
        EventCenter.registerListener(EventId.ON_STG_ROLEFRIENDSHIP_MOD, this);
        //角色好友（黑名单、陌生人、好友）监听
        EventCenter.registerListener(EventId.ON_STG_CONTACT_ADD, this);
        EventCenter.registerListener(EventId.ON_STG_CONTACT_DEL, this);
        EventCenter.registerListener(EventId.ON_STG_CONTACT_MOD, this);
        EventCenter.registerListener(EventId.ON_STG_ROLEFRIENDSHIP_ADD, this);
        EventCenter.registerListener(EventId.ON_STG_ROLEFRIENDSHIP_DEL, this);
        EventCenter.registerListener(EventId.ON_STG_SNSFRIENDSHIP_ADD, this);
        EventCenter.registerListener(EventId.ON_STG_SNSFRIENDSHIP_DEL, this);
        EventCenter.registerListener(EventId.ON_STG_SNSFRIENDSHIP_MOD, this);
        //用户好友（黑名单、陌生人、好友）监听
        EventCenter.registerListener(EventId.ON_STG_APPCONTACT_ADD, this);
        EventCenter.registerListener(EventId.ON_STG_APPCONTACT_DEL, this);
        EventCenter.registerListener(EventId.ON_STG_APPCONTACT_MOD, this);
        EventCenter.registerListener(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        EventCenter.registerListener(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
        EventCenter.registerListener(EventId.ON_STG_APPFRIENDSHIP_MOD, this);
        //网络请求删除陌生人和好友
        EventCenter.registerListener(EventId.ON_DEL_STRANGER, this);
        EventCenter.registerListener(EventId.ON_DEL_FRIEND, this);
    }

    /**
     * Holds values of mixed types under Object keys. A null value stored with put looks the same
     * as a missing key to findById, so a null result is fetched again on every lookup.
     */
    private static class TableCache {
        private Map<Object, Object> cache = new HashMap<>();

        public void clear() {
            cache.clear();
        }

        public Object findById(Object id) {
            return cache.get(id);
        }

        public void put(Object id, Object e) {
            cache.put(id, e);
        }

        public void remove(Object id) {
            cache.remove(id);
        }
    }

    //名称
    private String tabUserRemark = UserRemarkStorage.class.getName();
    /**
     * These names equal Storage class names, so clearTableCache(ContactStorage.class) reaches the
     * same table that eventProc and the role list getters use.
     */
    private String tabRoleFriendShip = RoleFriendShipStorage.class.getName();
    private String tabContactStorage = ContactStorage.class.getName();
    private String tabAppContactStorage = AppContactStorage.class.getName();

    private void clearCache(String tabName) {
        getTableCache(tabName).clear();
    }

    /**
     * A clear or lookup on a table that has never been used leaves behind an empty table.
     */
    private TableCache getTableCache(String tabName) {
        TableCache cache = tableCacheMap.get(tabName);
        if (cache == null) {
            cache = new TableCache();
            tableCacheMap.put(tabName, cache);
        }
        return cache;
    }

    private void putCache(String tabName, Object id, Object value) {
        getTableCache(tabName).put(id, value);
    }

    private Object getCacheById(String tabName, Object id) {
        return getTableCache(tabName).findById(id);
    }

    public static final FriendContactCacheManager getInstance() {
        return mInstanse;
    }

    /**
     * Only a class whose name matches one of the tab fields reaches a table the getters read. Any
     * other class just creates an unused empty table.
     */
    public void clearTableCache(Class<? extends Storage> clz) {
        String tabName = clz.getName();
        getTableCache(tabName).clear();
    }

    @Override
    public void eventProc(EventId eventId, Object data) {
        // Remark and role-friendship changes that carry a List evict only the matching keys.
        // Contact, app-contact and the other friendship events clear the whole table, because its
        // values are per-role or per-user lists and one changed row may sit in several of them.
        Log.e(getClass().getSimpleName(), "eventProc eventId=" + eventId);
        switch (eventId) {
            case ON_STG_USER_REMARK_MOD: // 用户备注更改
            case ON_STG_USER_REMARK_ADD: // 用户备注添加
            case ON_STG_USER_REMARK_DEL: { // 用户备注删除
                // Data that is not a List leaves the remark table unchanged.
                if (data instanceof List) { // 增量
                    List<UserRemarkItem> items = (List<UserRemarkItem>) data;
                    for (UserRemarkItem item : items) {
                        // The key is boxed to Long, which matches the long key the remark getters
                        // use. A key boxed as Integer would not be equal to it and would not be
                        // removed.
                        long userId = item.f_userId;
                        getTableCache(tabUserRemark).remove(userId);
                    }
                }
                break;
            }
            case ON_STG_ROLEFRIENDSHIP_MOD: { // RoleFriendShip改变
                if (data instanceof List) { // 增量
                    List<RoleFriendShip> items = (List<RoleFriendShip>) data;
                    for (RoleFriendShip item : items) {
                        // The key must be built exactly as getRoleFriendShip builds it. For
                        // example, belongToRoleId 100 and roleId 200 give "100_200".
                        String key = item.f_belongToRoleId + "_" + item.f_roleId;
                        getTableCache(tabRoleFriendShip).remove(key);
                    }
                }
                break;
            }
            case ON_STG_CONTACT_ADD: // 角色好友关系添加contact有变动
            case ON_STG_CONTACT_MOD: // 角色好友关系修改contact有变动
            case ON_STG_CONTACT_DEL: // 角色好友关系删除contact有变动
            case ON_STG_ROLEFRIENDSHIP_ADD:
            case ON_STG_ROLEFRIENDSHIP_DEL:
            case ON_STG_SNSFRIENDSHIP_ADD:
            case ON_STG_SNSFRIENDSHIP_DEL:
            case ON_STG_SNSFRIENDSHIP_MOD: {
                // The cached lists are keyed by role and join the friendship rows, so the whole
                // table is cleared rather than searching for affected entries.
                getTableCache(tabContactStorage).clear();
                break;
            }
            case ON_STG_APPCONTACT_ADD: // 用户好友关系添加
            case ON_STG_APPCONTACT_MOD: // 用户好友关系修改
            case ON_STG_APPCONTACT_DEL: // 用户好友关系删除
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_MOD:
            case ON_STG_APPFRIENDSHIP_DEL:
            case ON_DEL_STRANGER:       // 网络请求删除陌生人
            case ON_DEL_FRIEND: {       // 网络请求删除好友
                // The app-contact lists join AppFriendShip rows, so their changes flush the lists
                // too, as do network deletions of strangers or friends, which are not storage events.
                getTableCache(tabAppContactStorage).clear();
                break;
            }
        }
    }

    // 具体方法
    /**
     * 获取本地用户备注
     */
    public String getUserRemarkByRoleId(long userId, String remark) {
        // On a hit, the remark argument is not used and the cached string is returned.
        Object cacheById = getCacheById(tabUserRemark, userId);
        if (cacheById != null) {
            return (String) cacheById;
        }
        // The manager gets the caller's remark argument; whatever it returns, null included, is
        // cached.
        String _remark = RemarkManager.getInstance().getRemarkByRoleId(userId, remark);
        putCache(tabUserRemark, userId, _remark);
        return _remark;
    }

    /**
     * 获取本地用户备注
     * @param userId 用户id
     */
    public String getUserRemarkByUserId(long userId, String remark) {
        Object cacheById = getCacheById(tabUserRemark, userId);
        if (cacheById != null) {
            return (String) cacheById;
        }
        // On a cache miss the lookup goes to RemarkManager by user id, and the result is stored
        // under the same long key.
        String _remark = RemarkManager.getInstance().getRemarkByUserId(userId, remark);
        putCache(tabUserRemark, userId, _remark);
        return _remark;
    }

    /**
     * 获取本地的RoleFriendShip 从角色到联系人
     * @param belongToRoleId 我的角色id
     * @param roleId 联系人角色id
     */
    public RoleFriendShip getRoleFriendShip(long belongToRoleId, long roleId) {
        // A single composite key for the pair, for example 7 and 9 give "7_9", so each direction
        // of a friendship gets its own entry.
        String key = belongToRoleId + "_" + roleId;
        Object cacheById = getCacheById(tabRoleFriendShip, key);
        if (cacheById != null) {
            return (RoleFriendShip) cacheById;
        }
        RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(belongToRoleId, roleId);
        putCache(tabRoleFriendShip, key, shipByRoleContact);
        return shipByRoleContact;
    }

    /**
     * 通过role获取陌生人列表
     * @param role 我的角色
     */
    public List<Contact> getStrongersListByRole(Role role) {
        // A null role returns a new empty list, which is not cached.
        if (role == null) {
            return new ArrayList<>();
        }
        // The prefixes keep the four per-role lists apart in one table, and any contact or
        // friendship event clears all four together.
        String key = "roleStrongersByRoleId_" + role.f_roleId;
        Object cacheById = getCacheById(tabContactStorage, key);
        if (cacheById != null) {
            // Every hit returns the same list instance, so a caller that changes the returned list
            // changes the cached copy.
            return (List<Contact>) cacheById;
        }
        List<Contact> result = ContactManager.getInstance().getStrangersByRole(role);
        // Duplicates are removed before the list is stored, so cache hits and misses return the
        // same contents.
        result = distinctContacts(result);
        putCache(tabContactStorage, key, result);
        return result;
    }

    public List<Contact> getFriendsByRole(Role role) {
        if (role == null) {
            return new ArrayList<>();
        }
        String key = "FriendsByRole_" + role.f_roleId;
        Object cacheById = getCacheById(tabContactStorage, key);
        if (cacheById != null) {
            return (List<Contact>) cacheById;
        }
        List<Contact> result = ContactManager.getInstance().getFriendsByRole(role);
        result = distinctContacts(result);
        putCache(tabContactStorage, key, result);
        return result;
    }

    public List<Contact> getBlacklistByRole(Role role) {
        if (role == null) {
            return new ArrayList<>();
        }
        String key = "roleBlacklistByRoleId_" + role.f_roleId;
        Object cacheById = getCacheById(tabContactStorage, key);
        if (cacheById != null) {
            return (List<Contact>) cacheById;
        }
        List<Contact> result = ContactManager.getInstance().getBlacklistByRole(role);
        result = distinctContacts(result);
        putCache(tabContactStorage, key, result);
        return result;
    }

    public List<Contact> getSnsFriendByRole(Role role) {
        if (role == null) {
            return new ArrayList<>();
        }
        String key = "SnsFriendByRoleId_" + role.f_roleId;
        Object cacheById = getCacheById(tabContactStorage, key);
        if (cacheById != null) {
            return (List<Contact>) cacheById;
        }
        // The data comes from SnsFriendShipManager but is stored in the contact table, so the SNS
        // friendship events also clear it.
        List<Contact> result = SnsFriendShipManager.getInstance().getSnsFriend(role);
        result = distinctContacts(result);
        putCache(tabContactStorage, key, result);
        return result;
    }

    public List<AppContact> getAppStrangerByUserId(long userId) {
        // The key takes the long value as text, for example userId 42 gives
        // "AppStrangerByUserId_42". The entry is dropped when any app-contact event clears the
        // table.
        String key = "AppStrangerByUserId_" + userId;
        Object cacheById = getCacheById(tabAppContactStorage, key);
        if (cacheById != null) {
            return (List<AppContact>) cacheById;
        }
        List<AppContact> result = AppContactManager.getInstance().getAppStrangerByUserId(userId);
        result = distinct(result);
        putCache(tabAppContactStorage, key, result);
        return result;
    }

    public List<AppContact> getAppFriendsByUserId(long userId, ContactCategory.SortItem sortItem) {
        // The key depends only on userId, so one cached list serves every sortItem value.
        String key = "AppFriendsByUserId_" + userId;
        Object cacheById = getCacheById(tabAppContactStorage, key);
        if (cacheById != null) {
            return (List<AppContact>) cacheById;
        }
        List<AppContact> result = AppContactManager.getInstance().getAppFriendsByUserId(userId);
        result = distinct(result);
        putCache(tabAppContactStorage, key, result);
        return result;
    }

    public List<AppContact> getAppBlacklistByUserId(long userId) {
        String key = "AppBlacklistByUserId_" + userId;
        Object cacheById = getCacheById(tabAppContactStorage, key);
        if (cacheById != null) {
            return (List<AppContact>) cacheById;
        }
        List<AppContact> result = AppContactManager.getInstance().getAppBlacklistByUserId(userId);
        result = distinct(result);
        putCache(tabAppContactStorage, key, result);
        return result;
    }

    /**
     * Keeps the first AppContact for each f_userId, in the original order. For example, ids [5, 5,
     * 7] become [5, 7].
     */
    private List<AppContact> distinct(List<AppContact> result) {
        List<AppContact> _result = new ArrayList<>(result.size());
        Set<Long> repeat = new HashSet<>();
        for (int i = 0; i < result.size(); i++) {
            AppContact o = result.get(i);
            if (!repeat.contains(o.f_userId)) {
                _result.add(o);
                repeat.add(o.f_userId);
            }
        }
        return _result;
    }

    /**
     * Works like distinct, but contacts with f_userId 0 are never removed. For example, ids [5, 0,
     * 5, 0, 7] become [5, 0, 0, 7].
     */
    private List<Contact> distinctContacts(List<Contact> result) {
        List<Contact> _result = new ArrayList<>(result.size());
        Set<Long> repeat = new HashSet<>();
        for (int i = 0; i < result.size(); i++) {
            Contact o = result.get(i);
            // The 0 check comes second, so a 0 id already in the set still passes and is added
            // again.
            if (!repeat.contains(o.f_userId) || 0 == o.f_userId) {
                _result.add(o);
                repeat.add(o.f_userId);
            }
        }
        return _result;
    }
}
