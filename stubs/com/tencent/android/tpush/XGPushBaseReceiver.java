// Stand-in for the push SDK's XGPushBaseReceiver (com.tencent.android.tpush), which is not
// available here. There is no push service: XGPushManager and a run deliver results and messages
// to the app's receiver as broadcasts with the actions below (the parcelable in EXTRA_MESSAGE,
// codes in EXTRA_ERROR_CODE, text in EXTRA_TEXT), which onReceive hands to the callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TEXT = "text";

    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_UNREGISTER = 2;
    public static final int TYPE_SET_TAG = 3;
    public static final int TYPE_DEL_TAG = 4;
    public static final int TYPE_SET_ACCOUNT = 5;
    public static final int TYPE_DEL_ACCOUNT = 6;

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributes);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributes);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            XGPushTextMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
            if (message != null) {
                onTextMessage(context, message);
            }
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int code = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String text = intent.getStringExtra(EXTRA_TEXT);
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_REGISTER:
                onRegisterResult(context, code, intent.getParcelableExtra(EXTRA_MESSAGE));
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, code, text);
                break;
            case TYPE_DEL_TAG:
                onDeleteTagResult(context, code, text);
                break;
            case TYPE_SET_ACCOUNT:
                onSetAccountResult(context, code, text);
                break;
            case TYPE_DEL_ACCOUNT:
                onDeleteAccountResult(context, code, text);
                break;
            default:
                break;
        }
    }
}
