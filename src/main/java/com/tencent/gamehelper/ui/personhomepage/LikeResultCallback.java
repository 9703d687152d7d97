/*
 * Handles the result of a like request. It always schedules the like button to be re-enabled. On
 * success it applies the new state and count to the shared item, and it refreshes the view only
 * while that feed is still shown.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.text.TextUtils;

import bili.UiThreadExecutor;
import bili.MiscUtils;
import bili.NetEndListener;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.model.SerializableFeedItem;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class LikeResultCallback implements NetEndListener {
    final AlbumDetailActivity activity;
    final SerializableFeedItem item;
    /**
     * The requested state, 1 for liked and 0 for not liked, as computed in doLike.
     */
    final int likeStatus;

    LikeResultCallback(AlbumDetailActivity activity, SerializableFeedItem item, int likeStatus) {
        this.activity = activity;
        this.item = item;
        this.likeStatus = likeStatus;
    }

    @Override
    public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject object, Object extra) {
        TLog.i("AlbumDetailActivity", "result return");
        // Scheduled before any check, so the button is re-enabled after errors too.
        UiThreadExecutor.execute(new ResetLikeEnabledTask(this));
        if (errCode != 0 || errSubCode != 0 || activity.isFinishing()) {
            if (!TextUtils.isEmpty(errMsg)) {
                TGTToast.showToast(errMsg);
            }

            return;
        }
        int c;
        item.f_isLike = likeStatus;
        int v = likeStatus;
        // Example: "7" with likeStatus 1 becomes "8", and with 0 becomes "6".
        long value = MiscUtils.parseLongOrZero(item.f_likeTotal);
        if (v == 1){
            c = 1;
        }else {
            c = -1;
        }
        value = value + c;
        item.f_likeTotal = value + "";

        if (activity.like.getTag() != null && (long) activity.like.getTag() == item.f_feedId) { // 判断跟当前页面的item是否相同
            UiThreadExecutor.execute(new UpdateLikeViewTask(this));
        }
    }
}
