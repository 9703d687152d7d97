/*
 * Keeps, for each signed-in user, the release time of the latest followed information in a local
 * table and uses it to decide whether the follow tab should show a red dot. onFollowInfoReceived
 * parses the incoming time, compares it with the stored row through shouldShowFollowRed, may store
 * a red flag in MMKV, and only then saves the new time. The comparison must see the old row, so
 * saveFollow has to run after the check, as it does here.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.text.TextUtils;

import bili.BibleEntityManagerFactory;
import bili.EntityManager;
import bili.QueryOptions;
import bili.EventCenter;
import bili.MmkvPrefs;
import bili.PrimaryKey;
import bili.QueryBuilder;
import bili.DateUtil;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;

import java.util.List;

public class InformationFollowHelper {

    /**
     * Every use checks it for null before touching the table.
     */
    private EntityManager<FollowInforBean> followDao = null;

    public InformationFollowHelper(Context context) {
        followDao = BibleEntityManagerFactory.createDefault(context.getApplicationContext()).getDao(FollowInforBean.class, null);
    }

    /**
     * 保存关注tab的红点信息
     */
    private void saveFollowRedFlag(boolean show) {
        // The key includes the user id, so each account keeps its own flag.
        String key = "CHANNEL_FOLLOW_INFOR_RED" + AccountMgr.getInstance().getMyselfUserId();
        MmkvPrefs.getDefault().putBoolean(key, show);
    }

    /**
     * 判断关注红点是否展示
     */
    private boolean shouldShowFollowRed(FollowInforBean item) {
        FollowInforBean latest = null;
        if (item == null) {
            return false;
        }
        //判断是否满足 网络关注资讯的时间有你更新，才展示红点
        latest = getLatestFollow();
        // With no stored row, as on a user's first receipt, no dot is shown; the caller still
        // saves the row.
        if (latest == null) {
            return false;
        }
        TLog.d("InformationFollowHelper", "InformationFollowHelper showFollowRed =" + item.inforeleasetime + ",,,=" + latest.inforeleasetime);
        // Example: stored 1000 and incoming 1010 differ by 10, so the dot shows; 1003 would not.
        // The show event is posted here, before the caller checks isInfoExist.
        if (item.inforeleasetime - latest.inforeleasetime > 5) {
            EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FLOW_RED_SHOW, null);
            return true;
        }
        return false;
    }


    /**
     * 获取保存的最新的关注资讯
     */
    public FollowInforBean getLatestFollow() {
        FollowInforBean ret = null;
        if (followDao != null) {
            QueryOptions query = QueryOptions.create()
                    .where(QueryBuilder.where(FollowInforBean.INFOR_FOLLOW_USER_ID, "=", AccountMgr.getInstance().getMyselfUserId()));
            try {
                List<FollowInforBean> results = followDao.query(query);
                if (results != null && !results.isEmpty()) {
                    // Query failures are swallowed and give null, which callers treat as no stored
                    // row.
                    ret = results.get(0);
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * 保存关注信息
     */
    public void saveFollow(FollowInforBean data) {
        if (followDao != null && data != null) {
            followDao.save(data);
        }
    }

    /**
     * 收到关注资讯数据时判断是否展示红点，并保存该数据
     */
    public void onFollowInfoReceived(String dataString, boolean isInfoExist) {
        if (!TextUtils.isEmpty(dataString)) {
            FollowInforBean item = FollowInforBean.parseBean(dataString);
            // Zero means the time could not be parsed, so nothing is compared or saved.
            if (item.inforeleasetime == 0) {
                return;
            }
            //已经存在就不展示了
            if (shouldShowFollowRed(item) && !isInfoExist) {
                saveFollowRedFlag(true);
            }
            saveFollow(item);
        }
    }

    /**
     * 关注信息存储
     */
    @UpgradeInfo(version = 1)
    public static class FollowInforBean {
        public static final String INFOR_FOLLOW_USER_ID = "userid";
        /**
         * Filled with the current user's id in parseBean, and getLatestFollow queries by that same
         * column.
         */
        @PrimaryKey(name = INFOR_FOLLOW_USER_ID, strategy = 1)
        public long userid;
        @Column
        public long inforeleasetime;

        public static FollowInforBean parseBean(String dataString) {
            FollowInforBean item = new FollowInforBean();
            item.userid = AccountMgr.getInstance().getMyselfUserId();
            try {
                // A parse failure is swallowed and leaves inforeleasetime at 0, which
                // onFollowInfoReceived treats as no data.
                item.inforeleasetime = DateUtil.toMillis(dataString, true);
            } catch (Exception e) {
            }
            return item;
        }
    }
}
