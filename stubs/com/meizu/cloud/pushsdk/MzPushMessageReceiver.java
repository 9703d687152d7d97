// Stand-in for the vendor push SDK's MzPushMessageReceiver (com.meizu.cloud.pushsdk), which no
// registry serves. There is no vendor push service here; a run can deliver a registration result
// as a broadcast with ACTION_REGISTER_STATUS and the extras below, which onReceive hands to
// onRegisterStatus.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER_STATUS = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_PUSH_ID = "pushId";

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_REGISTER_STATUS.equals(intent.getAction())) {
            onRegisterStatus(context, new RegisterStatus(intent.getStringExtra(EXTRA_CODE),
                    intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_PUSH_ID)));
        }
    }
}
