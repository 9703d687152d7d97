package com.tencent.gamehelper.ui.chat;

import android.os.SystemClock;
import android.view.View;

/**
 * Five taps on the title within two seconds show the role's ids (role and owner user) in a
 * toast. times holds the moments of the last five taps, the oldest first.
 */
class TitleMultiClickListener implements View.OnClickListener {
    final RoleAttributeActivity activity;
    final long[] times;

    TitleMultiClickListener(RoleAttributeActivity activity, long[] times) {
        this.activity = activity;
        this.times = times;
    }

    @Override
    public void onClick(View v) {
        System.arraycopy(times, 1, times, 0, times.length - 1);
        times[times.length - 1] = SystemClock.uptimeMillis();
        if (times[0] > 0 && times[times.length - 1] - times[0] <= 2000) {
            for (int i = 0; i < times.length; i++) {
                times[i] = 0;
            }
            String userId = activity.dataJson != null && activity.dataJson.optJSONObject("data") != null
                    ? activity.dataJson.optJSONObject("data").optString("userId") : "";
            activity.showToast("roleId:" + activity.contactPrimaryKey + " userId:" + userId);
        }
    }
}
