package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The names the user gave to other users and to game roles (remarks), as synced from the server.
 */
public class RemarkManager {
    private static volatile RemarkManager sInstance;

    public static RemarkManager getInstance() {
        if (sInstance == null) {
            synchronized (RemarkManager.class) {
                if (sInstance == null) {
                    sInstance = new RemarkManager();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    public UserRemarkItem getUserItemByUserId(long userId) {
        List<UserRemarkItem> items = UserRemarkStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{userId + ""});
        return items != null && items.size() > 0 ? items.get(0) : null;
    }

    @Nullable
    public RoleRemarkItem getRoleItemByRoleId(long roleId) {
        List<RoleRemarkItem> items = RoleRemarkStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{roleId + ""});
        return items != null && items.size() > 0 ? items.get(0) : null;
    }

    public List<UserRemarkItem> getAllUserRemarkItem() {
        return UserRemarkStorage.getInstance().getAllItem();
    }

    public List<RoleRemarkItem> getAllRoleRemarkItem() {
        return RoleRemarkStorage.getInstance().getAllItem();
    }

    /** The user's remark, or null when there is none. */
    @Nullable
    public String getRemarkByUserId(long userId) {
        return getRemarkByUserId(userId, null);
    }

    /** The user's remark, or the fallback when there is none or it is empty. */
    public String getRemarkByUserId(long userId, String fallback) {
        UserRemarkItem item = getUserItemByUserId(userId);
        return item != null && !TextUtils.isEmpty(item.f_remark) ? item.f_remark : fallback;
    }

    /** The role's remark, or the fallback when there is none or it is empty. */
    public String getRemarkByRoleId(long roleId, String fallback) {
        RoleRemarkItem item = getRoleItemByRoleId(roleId);
        return item != null && !TextUtils.isEmpty(item.f_remark) ? item.f_remark : fallback;
    }

    /** A user's remark when a user id is given, else the role's; null when there is none. */
    @Nullable
    public String getRemark(long userId, long roleId) {
        return userId != 0 ? getRemarkByUserId(userId, null) : getRemarkByRoleId(roleId, null);
    }

    public void delUserItemList(List<Long> userIds) {
        List<UserRemarkItem> items = new ArrayList<>();
        for (Long userId : userIds) {
            UserRemarkItem item = getUserItemByUserId(userId);
            if (item != null) {
                items.add(item);
            }
        }
        UserRemarkStorage.getInstance().delList(items);
    }

    public void delRoleItemList(List<Long> roleIds) {
        List<RoleRemarkItem> items = new ArrayList<>();
        for (Long roleId : roleIds) {
            RoleRemarkItem item = getRoleItemByRoleId(roleId);
            if (item != null) {
                items.add(item);
            }
        }
        RoleRemarkStorage.getInstance().delList(items);
    }
}
