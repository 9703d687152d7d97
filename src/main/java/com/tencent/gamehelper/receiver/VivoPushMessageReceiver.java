/*
 * Receives vivo push callbacks. A non-null registration id is reported through PushRegistrar, and
 * a notification click is only logged.
 */
package com.tencent.gamehelper.receiver;

import android.content.Context;

import bili.PushRegistrar;

import com.tencent.common.log.TLog;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver
{
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg)
    {
        TLog.d("VivoPushMessageReceiver" , "onNotificationMessageClicked:" + msg.toString());
    }

    @Override
    public void onReceiveRegId(Context context, String regId)
    {
        TLog.d("VivoPushMessageReceiver" , "onReceiveRegId:" + regId);
        // A null registration id is only logged and never reported.
        if(regId != null){
            PushRegistrar.getInstance().reportUid(regId);//调用上报
        }
    }
}
