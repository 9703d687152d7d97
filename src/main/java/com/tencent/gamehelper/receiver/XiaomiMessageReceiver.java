/*
 * Handles Xiaomi push callbacks. Pass-through messages become local notifications through
 * MessageReceiver.showPushNotification, and clicked notifications hand their "ext" extra to
 * PushMessageHandler. A successful "register" command result reports the registration id to
 * PushRegistrar. Arrival and other command results are only logged, after the superclass sees
 * them.
 */
package com.tencent.gamehelper.receiver;

import android.content.Context;
import android.text.TextUtils;

import bili.PushMessageHandler;
import bili.PushRegistrar;

import com.tencent.common.log.TLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XiaomiMessageReceiver extends PushMessageReceiver
{
    private static final String TAG = "XiaomiMessageReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message)
    {
        TLog.d(TAG, "ReceivePassThroughMessage, Content: " + message.getContent()
                + ", Title:" + message.getTitle() + ", Description:" + message.getDescription());

        // 透传消息扩展json在Extra中
        if (message.getExtra() != null) {
            // The title falls back in three steps: the message title, then "title" from the
            // extras, then the content. For example, an empty title with extras {"title":"X"}
            // gives "X", and with neither present the content becomes the title.
            try {
                String title = message.getTitle();
                // The extras map is converted into a JSONObject so the notification code receives
                // all extra fields as JSON.
                JSONObject json = new JSONObject(message.getExtra());
                if(TextUtils.isEmpty(title)){
                    title = json.optString("title");
                }
                if(TextUtils.isEmpty(title)){
                    title = message.getContent();
                }
                new MessageReceiver();
                MessageReceiver.showPushNotification(context, title, message.getContent(), json, null);
            } catch (Exception e) {
                // Any failure while building the notification only prints a stack trace. The
                // superclass call below still runs.
                e.printStackTrace();
            }
        }
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message)
    {
        TLog.d(TAG, "onNotificationMessageClicked: " + message.toString());
        Map<String, String> map = message.getExtra();
        // Only the "ext" entry is forwarded. A click without it does nothing beyond the log line.
        if(map != null && map.containsKey("ext")){
            PushMessageHandler.handle(context, map.get("ext"));
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message)
    {
        super.onNotificationMessageArrived(context, message);
        TLog.d(TAG, "onNotificationMessageArrived: " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message)
    {
        // The log prints the first command argument, or null when the argument list is missing or
        // empty.
        TLog.d(TAG, "onReceiveRegisterResult: " + (message.getCommandArguments() != null
                && message.getCommandArguments().size() > 0 ? message.getCommandArguments().get(0) : null));

        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        String regId = null;
        List<String> arguments = message.getCommandArguments();
        // For a register result, argument 0 is read as the registration id and argument 1 as the
        // alias. Each stays null when the list is too short.
        if(arguments != null && arguments.size() > 0){
            regId = arguments.get(0);
        }
        String alias = null;
        if(arguments != null && arguments.size() > 1) {
            alias=arguments.get(1);
        }
        if ("register".equals(command)) {
            // Only a zero result code on a "register" command triggers a report. regId can still
            // be null here if the argument list was empty.
            if(message.getResultCode() == 0L) {
                PushRegistrar.getInstance().reportUid(regId);//调用上报
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message)
    {
        super.onCommandResult(context, message);
        TLog.d(TAG, "onCommandResult: " + message.toString());
    }
}
