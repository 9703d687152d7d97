/*
 * Serves device identifiers (IMEI, IMSI, Android ID, MAC address, device model and running
 * processes) through static methods. Most of these cache a value in a static field after the first
 * read and fall back to fixed placeholder text. Reads go through HelperUtils, PrivacyHookHelper or
 * DeviceInfoHelper with a caller tag string. They are gated on the READ_PHONE_STATE permission,
 * the privacy-agreement check or the isAgreed flag. The sensor, SSID and BSSID methods return
 * constants without reading anything, and getDeviceModel manages a LocalBroadcastManager receiver
 * that copies a broadcast model into the cache.
 */
package com.tencent.gamehelper.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.PermissionUtil;
import bili.HelperUtils;
import bili.AppContext;
import bili.PrivacyHookHelper;
import bili.DeviceInfoHelper;

import com.tencent.beacon.a.c.e;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.mars.xlog.Log;
import com.tencent.tvkbeacon.core.event.EventStrategyBean;
import com.tencent.tvkbeacon.d.ModuleImpl;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DevicePrivacyInfoUtils {
    /**
     * Shared by getSystemString and getSecureString, so whichever runs first fixes the Android ID
     * that both return.
     */
    private static String mAndroidID;
    /**
     * Filled by getDeviceModel after agreement or by the broadcast receiver. While it is empty,
     * getDeviceModel may register the receiver.
     */
    private static String mDeviceModel;
    private static String mIMSI;
    private static String mIMEI;
    private static String mMacAddress;
    private static String mMacSSID;
    private static String mMacBSSID;
    private static String mNewMacAddress;
    private static String mDeviceKey;
    private static final String DEVICE_MODEL_CHANGE_BROADCAST_NAME = "__device_model_change";
    /**
     * Non-null while a receiver is registered. The receiver clears it after unregistering, which
     * lets getDeviceModel register a new one later.
     */
    private static DeviceModelChangeBroadcastReceiver deviceModelChangeBroadcastReceiver;

    private static Object lock = new Object();
    /**
     * Read here only by getRunningAppProcesses.
     */
    public static boolean isAgreed = false;

    /**
     * Returns the fixed text XXXX without reading any sensor; the other getSensor overload and
     * getSensor2 do the same.
     */
    public static String getSensor(ModuleImpl module, String tag) {
        Log.i("DevicePrivacyInfoUtils", "getSensor holder");
        StringBuffer rlt = new StringBuffer();
        rlt.append("X").append("X").append("X").append("X");
        return rlt.toString();
    }

    public static String getSensor2(ModuleImpl module, String tag) {
        Log.i("DevicePrivacyInfoUtils", "getSensor2 holder");
        StringBuffer rlt = new StringBuffer();
        rlt.append("X").append("X").append("X").append("X");
        return rlt.toString();
    }

    public static String getSensor(e beaconObject, String tag) {
        Log.i("DevicePrivacyInfoUtils", "zA holder");
        StringBuffer rlt = new StringBuffer();
        rlt.append("X").append("X").append("X").append("X");
        return rlt.toString();
    }

    /**
     * Always reports sensors as disabled.
     */
    public static boolean isSensorEnable(EventStrategyBean eventStrategyBean, String tag) {
        Log.i("DevicePrivacyInfoUtils", "isSensorEnable holder");
        return false;
    }

    /**
     * Synchronized on the class, like the other synchronized static methods here. The value comes
     * from getImei with the application context, so it shares the mIMEI cache and its permission
     * check.
     */
    public synchronized static String getDeviceID(final TelephonyManager tel) {
        Context context = AppContext.getInstance().getContext().getApplicationContext();
        String ImeiString;
        ImeiString = getImei(context);
        TLog.w("DevicePrivacyInfoUtils", "getDeviceID:" + ImeiString);
        return ImeiString;
    }

    /**
     * Same pattern for the subscriber ID, through getImsi and the mIMSI cache.
     */
    public synchronized static String getSubscriberId(TelephonyManager tel) {
        Context context = AppContext.getInstance().getContext().getApplicationContext();
        String ImsiString;
        ImsiString = getImsi(context);
        TLog.w("DevicePrivacyInfoUtils", "getSubscriberId:" + ImsiString);
        return ImsiString;
    }

    public static String getLocalMacAddress() {
        Log.d("getWifiInfo", "getWifiInfo getLocalMacAddress 111");
        // Concatenating with an empty string turns a null field into the text null.
        return mMacAddress + "";
    }

    /**
     * Reads only when READ_PHONE_STATE is granted and nothing is cached yet. An empty result or
     * any exception falls back to DeviceInfoHelper.getDeviceId. Without the permission the cache
     * is returned as it is, and the empty-string concatenation turns a null cache into the text
     * null.
     */
    public static String getImei(final Context context) {
        if (PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                if (TextUtils.isEmpty(mIMEI)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    @SuppressLint("HardwareIds") String deviceId = HelperUtils.getDeviceId(tm, "com.tencent.gamehelper.utils.DevicePrivacyInfoUtils.getImei");
                    if (!TextUtils.isEmpty(deviceId)) {
                        mIMEI = deviceId;
                    } else {
                        mIMEI = DeviceInfoHelper.getDeviceId(context);
                    }
                    TLog.e("DevicePrivacyInfoUtils", "###getImei");
                }
            } catch (Exception e) {
                TLog.e("DevicePrivacyInfoUtils", "", e);
                mIMEI = DeviceInfoHelper.getDeviceId(context);
            }
        }
        return mIMEI + "";
    }

    /**
     * Follows the same flow as getImei, with the same DeviceInfoHelper.getDeviceId fallback, so
     * after a failure the mIMSI cache holds that device ID.
     */
    public static String getImsi(final Context context) {
        if (PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                if (TextUtils.isEmpty(mIMSI)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    @SuppressLint("HardwareIds") String subscriberId = HelperUtils.getSubscriberId(tm, "com.tencent.gamehelper.utils.DevicePrivacyInfoUtils.getImsi");
                    if (!TextUtils.isEmpty(subscriberId)) {
                        mIMSI = subscriberId;
                    } else {
                        mIMSI = DeviceInfoHelper.getDeviceId(context);
                    }
                    TLog.e("DevicePrivacyInfoUtils", "###getImsi");
                }
            } catch (Exception e) {
                TLog.w("DevicePrivacyInfoUtils", "getImsi error", e);
                mIMSI = DeviceInfoHelper.getDeviceId(context);
            }
        }
        return mIMSI + "";
    }

    /**
     * A case-insensitive match on android_id returns the shared mAndroidID cache. On first use it
     * fills the cache through HelperUtils.getSettingsAndroidId, storing unknown if the result is
     * empty. Any other name, including null, goes to the same helper without caching.
     */
    public synchronized static String getSystemString(ContentResolver resolver, String name) {
        if (name != null && name.toLowerCase().equals("android_id")) {
            if (TextUtils.isEmpty(mAndroidID)) {
                String androidId = HelperUtils.getSettingsAndroidId(resolver, name, "com.tencent.gamehelper.utils.DevicePrivacyInfoUtils.getSystemString");
                if (!TextUtils.isEmpty(androidId)) {
                    mAndroidID = androidId;
                } else {
                    mAndroidID = "unknown";
                }
                TLog.e("DevicePrivacyInfoUtils", "##getAndroidID(System)");
            }
            TLog.w("DevicePrivacyInfoUtils", "(getSystemString)getAndroidID:" + mAndroidID);
            return mAndroidID;
        }
        TLog.w("DevicePrivacyInfoUtils", "getSystemString:" + name);
        return HelperUtils.getSettingsAndroidId(resolver, name, "com.tencent.gamehelper.utils.DevicePrivacyInfoUtils.getSystemString");
    }

    /**
     * Secure-settings counterpart of getSystemString, using HelperUtils.getAndroidId. Because the
     * cache is shared, once either method has filled it, android_id never reaches this helper.
     */
    public synchronized static String getSecureString(ContentResolver resolver, String name) {
        if (name != null && name.toLowerCase().equals("android_id")) {
            if (TextUtils.isEmpty(mAndroidID)) {
                String androidId = HelperUtils.getAndroidId(resolver, name, "com.tencent.gamehelper.utils.DevicePrivacyInfoUtils.getSecureString");
                if (!TextUtils.isEmpty(androidId)) {
                    mAndroidID = androidId;
                } else {
                    mAndroidID = "unknown";
                }
                TLog.e("DevicePrivacyInfoUtils", "##getAndroidID(Secure)");
            }
            TLog.w("DevicePrivacyInfoUtils", "(getSecureString)getAndroidID:" + mAndroidID);
            return mAndroidID;
        }

        TLog.w("DevicePrivacyInfoUtils", "getSecureString:" + name);
        return HelperUtils.getAndroidId(resolver, name, "com.tencent.gamehelper.utils.DevicePrivacyInfoUtils.getSecureString");
    }

    /**
     * Reads the MAC address once through PrivacyHookHelper.hookConnectionInfo and caches it. A
     * missing WifiManager, null connection info or an exception leaves the cache null; it then
     * becomes unknow and stays cached, so later calls do not read again.
     */
    public static String getMacAddr(WifiInfo wifiInfo, String from) {
        if (TextUtils.isEmpty(mNewMacAddress)) {
            try {
                Context context = AppContext.getInstance().getContext().getApplicationContext();
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    wifiInfo = PrivacyHookHelper.hookConnectionInfo(wifiManager, "com.tencent.gamehelper.utils.DevicePrivacyInfoUtils.getMacAddr");
                } else {
                    wifiInfo = null;
                }
                mNewMacAddress = wifiInfo != null ? wifiInfo.getMacAddress() : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mNewMacAddress == null) {
                mNewMacAddress = "unknow";
            }
        }
        return mNewMacAddress;
    }

    /**
     * Returns the constant unknow; only the caller tag is logged. getMacSSID below works the same
     * way.
     */
    public static String getMacBSSID(WifiInfo wifiInfo, String tag) {
        TLog.d("DevicePrivacyInfoUtils", "getMacBSSID from:" + tag + ", result:" + "unknow");
        return "unknow";
    }

    public static String getMacSSID(WifiInfo wifiInfo, String tag) {
        TLog.d("DevicePrivacyInfoUtils", "getMacSSID from:" + tag + ", result:" + "unknow");
        return "unknow";
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(
          ActivityManager manager, String tag) {
        // Until isAgreed is true, callers get a new empty list instead of the system result.
        if (DevicePrivacyInfoUtils.isAgreed) {
            return manager.getRunningAppProcesses();
        }
        return new ArrayList<>();
    }

    /**
     * Registers the change receiver as long as no model is cached and none is registered, even
     * before agreement. Before PrivacyStatementHelper.checkAgreed passes, it returns unknown-model
     * without caching, so the real read happens on the first call after agreement. That read falls
     * back to unknown, is cached, and is then broadcast.
     */
    public synchronized static String getDeviceModel() {
        Context context = AppContext.getInstance().getContext().getApplicationContext();
        if (TextUtils.isEmpty(mDeviceModel) && deviceModelChangeBroadcastReceiver == null) {
            registerDeviceModelChangeBroadcastReceiver();
        }

        if (!PrivacyStatementHelper.checkAgreed(context)) {
            TLog.w("DevicePrivacyInfoUtils", "getDeviceModel before agree privacy: unknown-model");
            return "unknown-model";
        }
        if (TextUtils.isEmpty(mDeviceModel)) {
            mDeviceModel = HelperUtils.getDeviceModel("com.tencent.gamehelper.utils.DevicePrivacyInfoUtils.getDeviceModel");
            if (TextUtils.isEmpty(mDeviceModel)) {
                DevicePrivacyInfoUtils.mDeviceModel = "unknown";
            }
            // The receiver registered above gets this broadcast, writes the same model back and
            // unregisters. The model is already cached by then, so this call does not depend on
            // the broadcast.
            DevicePrivacyInfoUtils.notifyDeviceModelChange(DevicePrivacyInfoUtils.mDeviceModel);
            TLog.e("DevicePrivacyInfoUtils", "###Build.MODEL");
        }
        TLog.w("DevicePrivacyInfoUtils", "getDeviceModel:" + mDeviceModel);
        return mDeviceModel;
    }

    private static void notifyDeviceModelChange(String model) {
        Context context = AppContext.getInstance().getContext().getApplicationContext();
        Intent intent = new Intent();
        intent.setAction(DEVICE_MODEL_CHANGE_BROADCAST_NAME);
        intent.putExtra("model", model);
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void registerDeviceModelChangeBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DEVICE_MODEL_CHANGE_BROADCAST_NAME);
        DevicePrivacyInfoUtils.deviceModelChangeBroadcastReceiver = new DeviceModelChangeBroadcastReceiver();
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(DevicePrivacyInfoUtils.deviceModelChangeBroadcastReceiver, filter);
    }

    /**
     * Registers exactly as the no-argument overload does.
     */
    private static void registerDeviceModelChangeBroadcastReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DEVICE_MODEL_CHANGE_BROADCAST_NAME);
        DevicePrivacyInfoUtils.deviceModelChangeBroadcastReceiver = new DeviceModelChangeBroadcastReceiver();
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(DevicePrivacyInfoUtils.deviceModelChangeBroadcastReceiver, filter);
    }

    /**
     * Stores the broadcast model, then unregisters itself and clears the static reference, so each
     * registration handles a single broadcast.
     */
    public static class DeviceModelChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DevicePrivacyInfoUtils.mDeviceModel = intent.getStringExtra("model");
            LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).unregisterReceiver(DevicePrivacyInfoUtils.deviceModelChangeBroadcastReceiver);
            DevicePrivacyInfoUtils.deviceModelChangeBroadcastReceiver = null;
        }
    }

    static final String TAG = "DevicePrivacyInfoUtils";
}
