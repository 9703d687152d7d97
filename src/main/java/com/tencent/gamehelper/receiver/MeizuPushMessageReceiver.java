/*
 * Receives Meizu push SDK callbacks and hands a registration's push id to PushRegistrar for
 * reporting. Of the overridden callbacks, only the registration result does anything.
 */
package com.tencent.gamehelper.receiver;

import android.content.Context;

import bili.PushRegistrar;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.tencent.common.log.TLog;

public class MeizuPushMessageReceiver extends MzPushMessageReceiver
{
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus)
    {
        // The log runs before the null check, so a failed registration is still recorded with its
        // code and message.
        TLog.i("MeizuPushMessageReceiver", "onRegisterStatus pushId is :" + registerStatus.getPushId()
                + ",code:" + registerStatus.getCode() + ",msg:" + registerStatus.getMessage());
        String pushId = registerStatus.getPushId();
        // Only a non-null push id is reported, so a failed registration never reaches
        // PushRegistrar.
        if(pushId != null){
            PushRegistrar.getInstance().reportUid(pushId);//调用上报
        }
    }

    /**
     * Unregister, push-switch, tag and alias results have empty bodies here, so they cause no
     * action.
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus)
    {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus)
    {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus)
    {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus)
    {

    }
}
