// Stand-in for the vendor push SDK's PushMessageReceiver (com.xiaomi.mipush.sdk), which no
// registry serves. There is no vendor push service here; a run can deliver a message or a command
// result as a broadcast with one of the actions below and the message in EXTRA_MESSAGE, which
// onReceive hands to the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_PASS_THROUGH = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "com.xiaomi.mipush.MESSAGE_CLICKED";
    public static final String ACTION_REGISTER_RESULT = "com.xiaomi.mipush.REGISTER_RESULT";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String EXTRA_MESSAGE = "message";

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (intent.getAction()) {
            case ACTION_PASS_THROUGH:
                onReceivePassThroughMessage(context, (MiPushMessage) message);
                break;
            case ACTION_MESSAGE_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case ACTION_MESSAGE_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            case ACTION_REGISTER_RESULT:
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
                break;
            case ACTION_COMMAND_RESULT:
                onCommandResult(context, (MiPushCommandMessage) message);
                break;
            default:
                break;
        }
    }
}
