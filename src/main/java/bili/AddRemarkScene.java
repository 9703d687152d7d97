/*
 * Sends one add-or-change remark request for either a user or a role. On success it stores the
 * server's lastGetRemarkTime under KEY_LAST_REMARK_TIME. When the remark sent was null or empty,
 * the matching local remark record is also blanked and deleted. The target chosen in the
 * constructor is read back from params in onNetEnd, so both must use the same keys.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加备注场景。
 * <p>
 * 向后端发送添加或修改备注的请求，支持为用户或角色设置备注名称。
 * 请求成功后会更新最后获取备注的时间，并在移除备注时清除本地备注缓存。
 *
 */
public class AddRemarkScene extends LegacyNetScene {

    /** 请求参数 */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 构造添加备注请求。
     *
     * @param userId 被备注用户的 ID（与 roleId 二选一）
     * @param roleId 被备注角色的 ID（与 userId 二选一）
     * @param remark 备注内容
     */
    public AddRemarkScene(long userId, long roleId, String remark) {
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        if (info != null) {
            params.put("userId", info.userId);
        }
        // A positive userId wins over roleId; if neither is positive, no target key is sent.
        if (userId > 0) {
            params.put("friendUserId", userId);
        } else if (roleId > 0) {
            params.put("friendRoleId", roleId);
        }
        params.put("remark", remark);
    }

    @Override
    public String getSceneCmd() {
        return "/user/addremarks";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    /**
     * 网络请求结束回调。
     * <p>
     * 成功后更新最后获取备注的时间戳。如果备注为空（移除备注），
     * 同时清除本地缓存中的对应备注数据。
     *
     * @param errCode 网络错误码
     * @param retCode 业务返回码
     * @param msg     返回消息
     * @param data    返回数据
     * @return 处理结果
     */
    @Override
    protected int onNetEnd(int errCode, int retCode, String msg, JSONObject data) {
        if (errCode == 0 && retCode == 0) {
            if (data != null && data.optJSONObject("data") != null) {
                // MiscUtils.getLong reads the timestamp from the nested data object, and it is
                // stored whether or not the remark is empty.
                long lastGetRemarkTime = MiscUtils.getLong(data.optJSONObject("data"), "lastGetRemarkTime");
                SplashAdCache.getInstance().putLong("KEY_LAST_REMARK_TIME", lastGetRemarkTime);

                // 如果备注为空，表示用户移除了备注，需要清除本地缓存
                String remark = (String) params.get("remark");
                if (TextUtils.isEmpty(remark)) {
                    // The ids were put as boxed longs, so these casts hold; a key that was never
                    // put gives null, which is turned into 0 below.
                    Long userId = (Long) params.get("friendUserId");
                    Long roleId = (Long) params.get("friendRoleId");
                    if (roleId == null) {
                        roleId = 0L;
                    }
                    if (userId == null) {
                        userId = 0L;
                    }
                    // Same precedence as in the constructor: only one of the two keys was put, so
                    // at most one branch can find a target.
                    if (userId > 0) {
                        UserRemarkItem item = RemarkManager.getInstance().getUserItemByUserId(userId);
                        if (item != null) {
                            // 清空备注后删除本地存储
                            List<UserRemarkItem> itemList = new ArrayList<>();
                            // The remark is blanked on the in-memory item before the record is
                            // deleted from storage.
                            item.f_remark = "";
                            itemList.add(item);
                            UserRemarkStorage.getInstance().delList(itemList);
                        }
                    } else if (roleId > 0) {
                        RoleRemarkItem item = RemarkManager.getInstance().getRoleItemByRoleId(roleId);
                        if (item != null) {
                            // 清空备注后删除本地存储
                            List<RoleRemarkItem> itemList = new ArrayList<>();
                            item.f_remark = "";
                            itemList.add(item);
                            RoleRemarkStorage.getInstance().delList(itemList);
                        }
                    }
                }
            }
        }
        // Always returns 0, even when errCode or retCode reports a failure.
        return 0;
    }

}
