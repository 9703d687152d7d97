package com.tencent.game.pluginmanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import bili.ToastUtil;

import com.tencent.game.pluginmanager.ShieldManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A single static instance is both registered and unregistered, so they must refer to the same
 * receiver.
 */
public class SMSReceiver extends android.content.BroadcastReceiver {

    private static SMSReceiver instance = new SMSReceiver();

    /**
     * The listener receives type 2 for SMS, carrying the composed text rather than the raw
     * messages.
     */
    private static ShieldManager.ShieldListener shieldListener;

    private void handleSms(Context context, Intent intent) {
        /* 接收短信 */
        final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
        String action = intent.getAction();
        if (ACTION.equals(action)){
            SmsMessage[] messages = null;
            StringBuilder sb = new StringBuilder();
            BaseBundle bundle = intent.getExtras();
            if (bundle != null){
                /*
                 * 通过pdus可以获得接收到的所有短信消息
                 * 获得短信内容：
                 */
                Object[] pdus = (Object[]) bundle.get("pdus");
                // A multipart SMS arrives as several PDUs. Each one is parsed and appended to the
                // same text.
                messages = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++){
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                for (SmsMessage message : messages){
                    sb.append("短信来自：");
                /* 获得发送短信的电话号码 */
                    sb.append(message.getDisplayOriginatingAddress());
                    sb.append("\n");
                    sb.append("短信内容：");
                    sb.append(message.getMessageBody());
                    sb.append("\n");
                    Date date = new Date(message.getTimestampMillis());
                    DateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String time = dateFormat.format(date);
                    sb.append("短信发送时间：");
                    sb.append(time);
                }
                Log.i("SMSReceiver", sb.toString());
                ToastUtil.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();

                if(shieldListener != null)
                    shieldListener.onPhoneEvent(2, sb.toString());

                // abortBroadcast only has an effect when SMS_RECEIVED is delivered as an ordered
                // broadcast.
                abortBroadcast(); // 终止短信继续冒泡
            }
        }
    }

    /**
     * The instance must already be registered with this context, since Android throws
     * IllegalArgumentException otherwise. Clearing the listener stops further type 2 events.
     */
    public static void unregister(Context context) {
        context.unregisterReceiver(instance);
        shieldListener = null;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("SMSReceiver", "action:" + intent.getAction());
        handleSms(context, intent);
    }
}
