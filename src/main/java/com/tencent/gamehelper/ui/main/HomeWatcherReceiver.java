/*
 * Handles the system broadcast that closes system dialogs. For every such broadcast it resets
 * MainApplication.createTime to 0, then logs the reason extra, telling apart home key, recent
 * apps, lock and assist.
 */
package com.tencent.gamehelper.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.gamehelper.MainApplication;

public class HomeWatcherReceiver extends BroadcastReceiver {

    private final String tag = "HomeWatcherReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            Log.i(tag, "reason: " + reason);
            Log.i(tag, "onReceive: action: " + action + " reason: " + reason);
            // The reset comes before the reason check, so any reason, including a missing one,
            // clears it.
            MainApplication.createTime = 0;

            // Each literal is compared against reason, so a missing extra (null) falls through
            // every branch without error.
            if ("homekey".equals(reason)) {
                // 短按Home
                Log.i(tag, "homekey");
            } else if ("recentapps".equals(reason)) {
                // 长按Home
                Log.i(tag, "long press home key or activity switch");
            } else if ("lock".equals(reason)) {
                // 锁屏
                Log.i(tag, "lock");
            } else if ("assist".equals(reason)) {
                Log.i(tag, "assist");
            }
        }
    }

}
