package com.tencent.game.pluginmanager.receiver;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import bili.GameToolsManager;
import bili.NotificationUtil;
import bili.MtabReporter;
import bili.RejectedRecordManager;
import bili.HelperUtils;

import com.android.internal.telephony.ITelephony;
import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ShieldManager;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Properties;

/**
 * 电话拦截，
 * 第1步：挂断
 * 第2步：汇报结果：PHONE_SHIELD_RESULT，附手机型号，sdk版本
 * 第3步：如果拦截失败，显示Notification
 */
public class PhoneListener {

    private static ShieldManager.ShieldListener shieldListener;

    private ShieldPhoneStateListener stateListener;
    private android.content.BroadcastReceiver receiver;

    /**
     * 检测当前是否是在UI主线程中
     */
    private void checkMainThread(Context context) {
        // Must run on the context's main looper; any other thread, or one with no looper, throws
        // IllegalStateException.
        Looper looper = Looper.myLooper();
        if (looper == null || looper != context.getMainLooper()) {
            throw new IllegalStateException("calling this from your main thread");
        }
    }

    /**
     * The shared static shieldListener receives type 1 for phone events.
     */
    private static class ShieldPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE: {
                    TLog.i("PhoneReceiver", "CALL_STATE_IDLE");
                }
                break;

                case TelephonyManager.CALL_STATE_RINGING:
                    String number = phoneNumber;
                    // The call is recorded and reported whether or not hanging up worked. The
                    // listener is told only on success.
                    boolean endSuccess = endCall2();
                    TLog.e("PhoneReceiver", "CALL_STATE_RINGING 来电号码是:" + number + ", stopped:" + endSuccess);

                    if(endSuccess && shieldListener != null) {
                        shieldListener.onPhoneEvent(1, phoneNumber);
                    }

                    if(!endSuccess) {
                        // Notification 1009 asks for the call permission when hanging up fails.
                        NotificationUtil.notifyText(GameToolsManager.getInstance().getContext(),
                                1009, "王者荣耀助手电话屏蔽",
                                "请在权限管理中给予王者荣耀助手拨打电话权限", null, null, NotificationUtil.getDefaultPendingIntent(GameToolsManager.getInstance().getContext()));
                    }

                    RejectedRecordManager.getInstance(GameToolsManager.getInstance().getContext()).addRejectedPhone(phoneNumber, new Date().getTime());

                    Properties p = new Properties();
                    p.setProperty("result", endSuccess + "");
                    p.setProperty("model", HelperUtils.getDeviceModel("com.tencent.game.pluginmanager"
                            + ".receiver.PhoneListener$ShieldPhoneStateListener.onCallStateChanged") + "");
                    p.setProperty("os_ver", Build.VERSION.SDK_INT + "");
                    MtabReporter.reportViaTracker("PHONE_SHIELD_RESULT", p);
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    TLog.i("PhoneReceiver", "CALL_STATE_OFFHOOK");
                    break;
            }
        }
    }

    /**
     * Reaches ITelephony.endCall through ServiceManager by reflection. Any failure, such as a
     * missing class or method or a refused call, is logged and returns false.
     */
    public static boolean endCall2() {
        try {
            Class<?> tm = Class.forName("android.os.ServiceManager");
            Method method = tm.getMethod("getService", String.class);
            IBinder binder = (IBinder) method.invoke(null, "phone");
            ITelephony telephony = ITelephony.Stub.asInterface(binder);
            return (Boolean) ITelephony.class.getMethod("endCall").invoke(telephony);

        } catch (Throwable e) {
            TLog.e("PhoneReceiver", "", e);
        }

        return false;
    }

    public void unregister(Context context) {
        TLog.i("PhoneReceiver", "unRegister phone:, stateListener:" + stateListener);

        checkMainThread(context);
        if (stateListener != null) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The listener is detached before the receiver so no state callback arrives
            // half-unregistered.
            tm.listen(stateListener, PhoneStateListener.LISTEN_NONE);
            stateListener = null;
        }

        try {
            // unregisterReceiver throws if the receiver was never registered, so that is caught
            // and logged.
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Throwable e) {
            TLog.e("PhoneReceiver", "", e);
        }
}
}
