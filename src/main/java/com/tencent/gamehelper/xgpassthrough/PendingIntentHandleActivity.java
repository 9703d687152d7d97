package com.tencent.gamehelper.xgpassthrough;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import bili.ButtonRegistry;

import com.tencent.common.log.TLog;

/**
 * Opened by a tap on a push notification. The notification's intent names what to do
 * (key_pendingintent_service_action) and with what (key_pendingintent_service_intent): a page
 * given as an intent uri (ACTION_ALARMWEBVIEW, ACTION_ZONE), a notification's button json
 * (ACTION_NOTIFICATION_EVENT), or just the app (any other action). It finishes at once.
 */
public class PendingIntentHandleActivity extends Activity {
    private static final String TAG = "PendingIntentHandle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent == null ? null : intent.getStringExtra("key_pendingintent_service_action");
        String target = intent == null ? null : intent.getStringExtra("key_pendingintent_service_intent");
        TLog.d(TAG, "action:" + action + ", target:" + target);
        try {
            if ("ACTION_ALARMWEBVIEW".equals(action) || "ACTION_ZONE".equals(action)) {
                Intent page = Intent.parseUri(target, Intent.URI_INTENT_SCHEME);
                page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(page);
            } else if ("ACTION_NOTIFICATION_EVENT".equals(action) && !TextUtils.isEmpty(target)) {
                ButtonRegistry.handleAction(this, target);
            } else {
                openApp();
            }
        } catch (Exception e) {
            TLog.e(TAG, "handle " + action + " failed", e);
            openApp();
        }
        finish();
    }

    private void openApp() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launch);
        }
    }
}
