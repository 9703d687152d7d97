/*
 * Handles clicks on notification-bar entries. It first reports the click to XGPush when the intent
 * carries an XGPushTextMessage, then routes on the "ACTION_KEY" extra. "ACTION_OPENCHAT" starts
 * the activity described by the intent URI in "VALUE_KEY" when the app is running. Otherwise it
 * parks that URI in SplashAdCache and restarts the app from WelcomeActivity.
 * "ACTION_ENTERNEARBYBATTLE" parses "VALUE_KEY" as JSON and opens the nearby battle chat for the
 * given role and group. Both actions stop silently while ReportTimer reports an empty user id.
 */
package com.tencent.gamehelper.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import bili.ActivityUtils;
import bili.ReportTimer;
import bili.SplashAdCache;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;
import com.tencent.gamehelper.ui.main.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 @brief 通知栏广播接收器，接收系统广播并转发给子业务。
 *
 */

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) return;
        if (intent == null) return;
        // The outer catch turns any failure into a printed stack trace, such as a bad URI or an
        // intent without a component, so a malformed broadcast never crashes the receiver.
        try {
            Parcelable message = intent.getParcelableExtra("key_pendingintent_activity_message");
            if(message instanceof XGPushTextMessage){
                // 上报通知点击事件
                XGPushManager.onMessageClicked(context, (XGPushTextMessage) message);
            }

            // Any other or missing action key ends here, after the click report.
            String actionKey = intent.getStringExtra("ACTION_KEY");
            if (TextUtils.equals(actionKey, "ACTION_OPENCHAT")) {
                //用户未登录
                if (ReportTimer.isUserIdEmpty()) {
                    return;
                }
                String actionValue = intent.getStringExtra("VALUE_KEY");
                if (ActivityUtils.isAppRunning(context)) {
                    Intent dstIntent = null;
                    // URI_INTENT_SCHEME parses an "intent:" URI. If it names no component,
                    // getComponent() returns null on the next lines and the outer catch swallows
                    // the resulting exception.
                    dstIntent = Intent.parseUri(actionValue, Intent.URI_INTENT_SCHEME);
                    dstIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dstIntent.addCategory("android.intent.category.BROWSABLE");
                    // Only the class name is kept and the component is rebuilt against this
                    // context's package, so the launch stays inside this app. Clearing the
                    // selector below stops a selector intent from picking another target.
                    dstIntent.setComponent(new ComponentName(context, dstIntent.getComponent().getClassName()));
                    dstIntent.setSelector(null);
                    context.startActivity(dstIntent);
                } else {
                    // The URI is stored under "alarmwebview_intent" so it outlives this broadcast.
                    // The welcome screen is then started with flags that clear any existing task.
                    SplashAdCache.getInstance().putString("alarmwebview_intent", actionValue);
                    Intent newIntent = new Intent(context, WelcomeActivity.class);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(newIntent);
                }
            } else if (TextUtils.equals(actionKey, "ACTION_ENTERNEARBYBATTLE")) {
                //用户未登录
                if (ReportTimer.isUserIdEmpty()) {
                    return;
                }
                // A missing role or group id is passed on as -1.
                long roleId = intent.getLongExtra("ROLEID_KEY", -1L);
                long groupId = intent.getLongExtra("GROUPID_KEY", -1L);
                String value = intent.getStringExtra("VALUE_KEY");
                JSONObject json = null;
                // Malformed JSON in "VALUE_KEY" is ignored by the inner catch, and the chat is not
                // opened.
                try {
                    json = new JSONObject(value);
                    NearByBattleChatFragment.launchChatActivity(context, roleId, groupId, json);
                } catch (JSONException e) {
                    // 数据格式错误时忽略
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
