/*
 * Fetches the full set of remarks from the server and makes local storage mirror it. On success,
 * onNetEnd handles user remarks and role remarks the same way. Each key is parsed as an id, and
 * the cached item is reused or a new one made. The remark text is set and the whole list is saved.
 * Ids that are in the cache but missing from the response are then deleted. Either section is
 * skipped when absent, and a failed request only shows its message as a toast.
 */
package bili;

import android.widget.Toast;

import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RemarkSyncScene extends LegacyNetScene {
    /**
     * Left empty, so the request carries no parameters.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    public RemarkSyncScene() {

    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int code, int errorCode, String msg, JSONObject result) {
        if (code == 0 && errorCode == 0) {
            if (result != null) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    JSONObject userRemarks = data.optJSONObject("userRemarks");
                    if (userRemarks != null) {
                        // The snapshot is taken before anything is saved, so it holds the remarks
                        // that existed before this sync and is used to find deletions.
                        List<UserRemarkItem> cache = RemarkManager.getInstance().getAllUserRemarkItem();
                        Set<Long> userIds = new HashSet<Long>();
                        List<UserRemarkItem> updateData = new ArrayList<UserRemarkItem>();
                        Iterator<String> keys = userRemarks.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String remark = userRemarks.optString(key);
                            long userId = MiscUtils.parseLongOrZero(key);
                            UserRemarkItem item = RemarkManager.getInstance().getUserItemByUserId(userId);
                            // Reusing the cached item keeps any other fields it carries when it is
                            // saved again.
                            if (item == null) {
                                item = new UserRemarkItem();
                            }
                            item.f_userId = userId;
                            item.f_remark = remark;
                            updateData.add(item);
                            userIds.add(userId);
                        }
                        // All returned remarks are saved in one call, including ones whose text
                        // did not change.
                        UserRemarkStorage.getInstance().addOrUpdateList(updateData);
                        List<Long> delList = new ArrayList<Long>();
                        Set<Long> oldUserIds = new HashSet<Long>();
                        if (cache != null && cache.size() > 0) {
                            for (UserRemarkItem item : cache) {
                                oldUserIds.add(item.f_userId);
                            }
                        }
                        // Set difference: if the cache holds ids 1, 2 and 3 and the response holds
                        // 2 and 3, only 1 is deleted.
                        for (Long oldid : oldUserIds) {
                            if (!userIds.contains(oldid)) {
                                delList.add(oldid);
                            }
                        }
                        // Deletion runs only when something is stale. A present but empty
                        // userRemarks object therefore deletes every cached user remark, while a
                        // missing one deletes nothing.
                        if (delList.size() > 0) {
                            RemarkManager.getInstance().delUserItemList(delList);
                        }
                    }
                    // Role remarks go through the same save-then-prune steps, whether or not user
                    // remarks were present.
                    JSONObject roleRemarks = data.optJSONObject("roleRemarks");
                    if (roleRemarks != null) {
                        List<RoleRemarkItem> cache = RemarkManager.getInstance().getAllRoleRemarkItem();
                        Set<Long> roleIds = new HashSet<Long>();
                        List<RoleRemarkItem> updateData = new ArrayList<RoleRemarkItem>();
                        Iterator<String> keys = roleRemarks.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String remark = roleRemarks.optString(key);
                            long roleId = MiscUtils.parseLongOrZero(key);
                            RoleRemarkItem item = RemarkManager.getInstance().getRoleItemByRoleId(roleId);
                            if (item == null) {
                                item = new RoleRemarkItem();
                            }
                            item.f_roleId = roleId;
                            item.f_remark = remark;
                            updateData.add(item);
                            roleIds.add(roleId);
                        }
                        RoleRemarkStorage.getInstance().addOrUpdateList(updateData);
                        List<Long> delList = new ArrayList<Long>();
                        Set<Long> oldRoleIds = new HashSet<Long>();
                        if (cache != null && cache.size() > 0) {
                            for (RoleRemarkItem item : cache) {
                                oldRoleIds.add(item.f_roleId);
                            }
                        }
                        for (Long oldid : oldRoleIds) {
                            if (!roleIds.contains(oldid)) {
                                delList.add(oldid);
                            }
                        }
                        if (delList.size() > 0) {
                            RemarkManager.getInstance().delRoleItemList(delList);
                        }
                    }
                }
            }
        } else {
            // On error the local remarks are left untouched.
            TGTToast.showToast(msg, Toast.LENGTH_SHORT);
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getremarks";
    }
}
