/*
 * Wraps Android calls that expose device identifiers, location, installed apps, running tasks,
 * Wi-Fi scans and content queries, logging each one together with the caller string passed in as
 * callFrom. Identifier getters resolve a value in a fixed order: the static field, then the
 * key-value store from HookStorage.getStorage(), then the real system API, and finally a fallback.
 * New values are written back to the store, so later calls and later instances reuse them. Callers
 * whose string starts with an entry in ignoredPrefixes get the stored value instead of a live
 * read. The static fields are shared by every instance and every thread.
 */
package bili;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 敏感信息获取的包装，获取时打印日志，并把结果缓存到 mmkv
 */
public class DeviceInfoCache {

    /**
     * Process-wide memory cache for each identifier, shared across instances. An empty value means
     * not resolved yet. Some getters set "unknown" after every source came back empty, which stops
     * them from asking the system again.
     */
    protected static String serial;
    protected static String androidId;
    protected static String simSerial;
    protected static String macAddress;
    protected static String imei;
    protected static String uuid;
    protected static String deviceModel;
    protected static String subscriberId;
    protected static String deviceId;

    /**
     * Caller prefixes checked against callFrom by hasPrefix. It may be null, and null or empty
     * entries are skipped.
     */
    protected static List<String> ignoredPrefixes;

    /**
     * Constructing an instance pushes whatever identifiers are already in the static fields into
     * the store, so values resolved earlier in the process are saved.
     */
    public DeviceInfoCache() {
        cacheAllValues();
    }

    /**
     * Returns true when the caller string starts with a non-empty ignored entry. For example,
     * caller "com.a.b" matches the entry "com.a". A null or empty caller, or a null or empty list,
     * never matches.
     */
    private boolean hasPrefix(String callingPackage) {
        if (ignoredPrefixes != null
                && ignoredPrefixes.size() > 0
                && !TextUtils.isEmpty(callingPackage)
        ) {
            for (String prefix : ignoredPrefixes) {
                if (!TextUtils.isEmpty(prefix)
                        && callingPackage.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives one stable UUID per store. It uses the field first, then the stored value, and
     * otherwise makes a random UUID and saves it under "mati_device_uuid". The identifier getters
     * use it as their fallback, so those fallbacks share one value.
     */
    protected static String getDeviceUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = getCachedValue("mati_device_uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                putCachedValue("mati_device_uuid", uuid);
            }
        }
        return nullToEmpty(uuid);
    }

    /**
     * Both null and "" become "", so callers never receive null through this helper.
     */
    public static String nullToEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * An empty key returns defaultValue without touching the store. A missing store logs an error
     * and also returns defaultValue.
     */
    public static String getCachedValue(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (HookStorage.getStorage() == null) {
            SwitchableLogger.error("get " + key + " from mmkv  failed because context is null return default value");
            return defaultValue;
        }
        return HookStorage.getStorage().getString(key, defaultValue);
    }

    /**
     * Debug log line shared by the sensitive getters. The two true flags go to
     * SwitchableLogger.debugWithOptions, whose meaning is not shown here.
     */
    private static void logSensitive(String msg) {
        SwitchableLogger.debugWithOptions(" \n>>>>>>the sensitive info now get is " + msg, true, true);
    }


    /**
     * Does nothing without a store. Each non-empty field is written under its key. Most fields
     * also skip the "unknown" sentinel so it is never saved. deviceId and subscriberId are not
     * checked for it because their getters fall back to the UUID rather than "unknown".
     */
    private void cacheAllValues() {
        if (HookStorage.getStorage() == null) return;

        if (!TextUtils.isEmpty(androidId) && !"unknown".equals(androidId)) {
            putCachedValue("mati_android_id", androidId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            putCachedValue("mati_device_id", deviceId);
        }
        if (!TextUtils.isEmpty(subscriberId)) {
            putCachedValue("mati_subscriber_id", subscriberId);
        }
        if (!TextUtils.isEmpty(simSerial) && !"unknown".equals(simSerial)) {
            putCachedValue("mati_simSerialNumber_id", simSerial);
        }
        if (!TextUtils.isEmpty(deviceModel) && !"unknown".equals(deviceModel)) {
            putCachedValue("mati_device_model", deviceModel);
        }
        if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial)) {
            putCachedValue("mati_serial", serial);
        }
        if (!TextUtils.isEmpty(macAddress) && !"unknown".equals(macAddress)) {
            putCachedValue("mati_mac_address", macAddress);
        }
        if (!TextUtils.isEmpty(imei) && !"unknown".equals(imei)) {
            putCachedValue("mati_imei", imei);
        }
    }

    /**
     * Without a store the write is dropped and only logged. On success the key and the full value
     * are logged as well.
     */
    public static void putCachedValue(String key, String value) {
        if (HookStorage.getStorage() == null) {
            SwitchableLogger.errorWithPid("save " + key + " in mmkv failed because context is null", true);
            return;
        }
        HookStorage.getStorage().putString(key, value);
        SwitchableLogger.errorWithPid("save " + key + " in mmkv success with value = " + value, true);

    }

    /**
     * Logs the caller and then returns the CDMA base station id unchanged, with no caching.
     */
    public int getBaseStationId(CdmaCellLocation cdmaCellLocation, String callFrom){
        logSensitive("getBaseStationId  callFrom:" + callFrom);
        return cdmaCellLocation.getBaseStationId();
    }

    /**
     * Logs the caller and returns the GSM cell id as is, with no caching.
     */
    public int getCid(GsmCellLocation gsmCellLocation, String callFrom) {
        logSensitive("getCid callFrom:" + callFrom);
        return gsmCellLocation.getCid();
    }

    /**
     * Ignored callers get the stored device id, or the in-memory one if the store has none. This
     * happens before any logging. Other callers go through memory, then the store, then
     * TelephonyManager.getDeviceId(), then the UUID, and a new value is saved.
     */
    @SuppressLint("MissingPermission")
    public synchronized String getDeviceId(TelephonyManager telephonyManager, String callFrom) {
        // 判断在当前操作中，调用系统API的方法包，是否在忽略的包中
        if (hasPrefix(callFrom)) {
            // 如果是，获取备份数据返回
            return getCachedValue("mati_device_id", nullToEmpty(deviceId));
        }
        logSensitive("getDeviceId callFrom:" + callFrom);

        // 以下是原始api逻辑
        if (telephonyManager == null) {
            SwitchableLogger.error("invokeGetDeviceId  telephonyManager == null");
            return nullToEmpty(deviceId);
        } else {
            try {
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = getCachedValue("mati_device_id", "");
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = telephonyManager.getDeviceId();
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = getDeviceUuid();
                        }
                        putCachedValue("mati_device_id", deviceId);
                    }
                    SwitchableLogger.info("invokeGetDeviceId sDeviceId == " + deviceId);
                }
            } catch (Exception e) {
                // If any step throws, the UUID is used in memory only, because putCachedValue is
                // skipped on this path.
                SwitchableLogger.errorWithException("", e);
                deviceId = getDeviceUuid();
                SwitchableLogger.info("invokeGetDeviceId getDeviceUUID sDeviceId == " + deviceId);
            }
            return nullToEmpty(deviceId);
        }
    }

    /**
     * Unlike getDeviceId, this logs before the ignore check, so ignored callers are logged too.
     */
    public synchronized String getDeviceModel(String callFrom) {
        logSensitive("model  callFrom:" + callFrom);
        if (hasPrefix(callFrom)) {
            return getCachedValue("mati_device_model", nullToEmpty(deviceModel));
        }
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = getCachedValue("mati_device_model", "");
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = Build.MODEL;
                putCachedValue("mati_device_model", deviceModel);
            }
            // "unknown" is assigned after the put, so the store holds whatever Build.MODEL
            // returned and never the sentinel.
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = "unknown";
            }
        }
        SwitchableLogger.info("invokeGetDeviceModel  sDeviceModel == " + deviceModel);
        return nullToEmpty(deviceModel);
    }

    /**
     * Logs the caller and then returns the interface's raw hardware address. A SocketException is
     * passed on to the caller.
     */
    public byte[] getMacAddress(NetworkInterface networkInterface, String callFrom) throws SocketException {
        logSensitive("getHardwareAddress callFrom:" +callFrom);
        return networkInterface.getHardwareAddress();
    }

    /**
     * Resolves the IMEI the same way as the model: memory, then store, then
     * TelephonyManager.getImei(), with "unknown" kept in memory only. The live result is written
     * even when it is empty.
     */
    @SuppressLint({"MissingPermission"})
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getImei(TelephonyManager telephonyManager, String callFrom) {
        logSensitive("getImei callFrom:" + callFrom);

        if (hasPrefix(callFrom)) {
            return getCachedValue("mati_imei", nullToEmpty(imei));
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getCachedValue("mati_imei", "");
            if (TextUtils.isEmpty(imei)) {
                imei = telephonyManager.getImei();
                putCachedValue("mati_imei", imei);
            }
            if (TextUtils.isEmpty(imei)) {
                imei = "unknown";
            }
        }
        SwitchableLogger.info("invokeGetImei  sImei == " + imei);
        return nullToEmpty(imei);
    }

    /**
     * Logs the caller and flags, then returns the live installed-package list without caching it.
     */
    public List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags, String callFrom) {
        logSensitive("invokeGetInstalledPackages callFrom:" + callFrom + "\nwith params：\n" +
                "   flags = " + flags
        );
        return packageManager.getInstalledPackages(flags);
    }

    /**
     * Logs the provider name and then returns the live last-known location.
     */
    @SuppressLint({"MissingPermission"})
    public Location getLastKnownLocation(LocationManager locationManager, String provider, String callFrom) {
        logSensitive("getLastKnownLocation callFrom:" + callFrom + " \nwith params：\n" +
                "   provider = " + provider
        );

        return locationManager.getLastKnownLocation(provider);
    }

    /**
     * Logs the queried package name, then delegates to PackageManager.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Intent getLaunchIntentForPackage(PackageManager packageManager, String packageName, String callFrom) {
        logSensitive("getLaunchIntentForPackage callFrom:" + callFrom + " \nwith params：\n" +
                "   packageName = " + packageName
        );
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    /**
     * Logs the caller, then returns up to maxNum running tasks from ActivityManager.
     */
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager activityManager, int maxNum, String callFrom) {
        logSensitive("getRunningTasks callFrom:" + callFrom);
        return activityManager.getRunningTasks(maxNum);
    }


    /**
     * Logs the caller and returns the current Wi-Fi scan results unchanged.
     */
    public List<ScanResult> getScanResults(WifiManager wifiManager, String callFrom) {
        logSensitive("getScanResults  callFrom:" + callFrom);
        return wifiManager.getScanResults();
    }

    /**
     * An ignored caller gets the cached Android id whatever key it asked for. Otherwise only a key
     * equal to Settings.Secure.ANDROID_ID, ignoring case (so "ANDROID_ID" matches "android_id"),
     * is cached and logged. Any other key is read live each time.
     */
    public synchronized String getSecureString(ContentResolver contentResolver, String key, String callFrom) {
        if (hasPrefix(callFrom)) {
            return getCachedValue("mati_android_id", nullToEmpty(androidId));
        }
        if (key != null && key.equalsIgnoreCase(Settings.Secure.ANDROID_ID)) {
            logSensitive("get android_id callFrom:" + callFrom);
            if (TextUtils.isEmpty(androidId)) {
                androidId = getCachedValue("mati_android_id", "");
                if (TextUtils.isEmpty(androidId)) {
                    androidId = Settings.Secure.getString(contentResolver, key);
                    putCachedValue("mati_android_id", androidId);
                }
                if (TextUtils.isEmpty(androidId)) {
                    androidId = "unknown";
                }
            }
            SwitchableLogger.info("(getSecureString)getAndroidID:" + androidId);
            // This returns the field directly rather than through nullToEmpty. The two checks
            // above ensure it is non-empty by this point.
            return androidId;
        } else {
            SwitchableLogger.info("getSecureString:" + key);
            return Settings.Secure.getString(contentResolver, key);
        }
    }

    /**
     * Before Android O the static Build.SERIAL is read. From O on, Build.getSerial() is used, and
     * an exception is only logged, which leaves serial empty.
     */
    @SuppressLint("MissingPermission")
    public String getSerial(String callFrom) {
        logSensitive("Build.SERIAL or Build.getSerial  callFrom:" + callFrom);

        if (hasPrefix(callFrom)) {
            return getCachedValue("mati_serial", nullToEmpty(serial));
        }
        if (TextUtils.isEmpty(serial)) {
            serial = getCachedValue("mati_serial", "");
            if (TextUtils.isEmpty(serial)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        serial = Build.getSerial();
                    } catch (Exception exception) {
                        SwitchableLogger.errorWithException("", exception);
                    }

                } else {
                    serial = Build.SERIAL;
                }
                // Only a non-empty serial is saved, so a failed read is retried from the system on
                // a later run once the field is reset.
                if (!TextUtils.isEmpty(serial)) {
                    putCachedValue("mati_serial", serial);
                }
            }
            // After all sources are tried, the field holds "unknown", so later calls in this
            // process skip the lookups.
            if (TextUtils.isEmpty(serial)) {
                serial = "unknown";
            }

        }
        SwitchableLogger.info("invokeGetSerial sSerial == " + serial);
        return nullToEmpty(serial);
    }

    /**
     * Uses the same order as getDeviceId: memory, store, TelephonyManager.getSubscriberId(), then
     * the UUID. It logs before the ignore check. The exception path likewise uses the UUID without
     * saving it.
     */
    @SuppressLint("MissingPermission")
    public synchronized String getSubscriberId(TelephonyManager telephonyManager, String callFrom) {
        logSensitive("getSubscriberId callFrom:" + callFrom);
        if (hasPrefix(callFrom)) {
            return getCachedValue("mati_subscriber_id", nullToEmpty(subscriberId));
        }
        if (telephonyManager == null) {
            SwitchableLogger.error("invokeGetSubscriberId telephonyManager == null");
            return nullToEmpty(subscriberId);
        } else {
            try {
                if (TextUtils.isEmpty(subscriberId)) {
                    subscriberId = getCachedValue("mati_subscriber_id", "");
                    if (TextUtils.isEmpty(subscriberId)) {
                        subscriberId = telephonyManager.getSubscriberId();
                        if (TextUtils.isEmpty(subscriberId)) {
                            subscriberId = getDeviceUuid();
                        }
                        putCachedValue("mati_subscriber_id", subscriberId);
                    }

                    SwitchableLogger.info("invokeGetSubscriberId  sSubscriberId == " + subscriberId);
                }
            } catch (Exception e) {
                SwitchableLogger.errorWithException("", e);
                subscriberId = getDeviceUuid();
                SwitchableLogger.info("invokeGetSubscriberId getDeviceUUID  sSubscriberId == " + subscriberId);
            }
            return nullToEmpty(subscriberId);
        }
    }

    /**
     * Mirrors getSecureString but reads from Settings.System. Both methods share the androidId
     * field and its key, so whichever resolves first fixes the value that the other one returns.
     */
    public synchronized String getSystemString(ContentResolver contentResolver, String key, String callFrom) {
        if (hasPrefix(callFrom)) {
            return getCachedValue("mati_android_id", nullToEmpty(androidId));
        }

        if (key != null && key.equalsIgnoreCase(Settings.Secure.ANDROID_ID)) {
            logSensitive("get android_id callFrom:" + callFrom);
            if (TextUtils.isEmpty(androidId)) {
                androidId = getCachedValue("mati_android_id", "");
                if (TextUtils.isEmpty(androidId)) {
                    androidId = Settings.System.getString(contentResolver, key);
                    putCachedValue("mati_android_id", androidId);
                }
                if (TextUtils.isEmpty(androidId)) {
                    androidId = "unknown";
                }
            }
            SwitchableLogger.info("(getSystemString)getAndroidID:" + androidId);
            return androidId;
        } else {
            SwitchableLogger.info("getSystemString:" + key);
            return Settings.System.getString(contentResolver, key);
        }
    }

    /**
     * Logs every query argument. Arrays.toString prints null arrays as "null", so absent
     * projection or selectionArgs log safely. The query is then passed to the resolver unchanged,
     * and the caller owns the returned Cursor.
     */
    public Cursor queryContent(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String callFrom) {
        logSensitive("query(what information is obtained according to the URI)  callFrom:" + callFrom + "\nwith params：\n" +
                "   uri = " + uri + "\n" +
                "   projection = " + Arrays.toString(projection) + "\n" +
                "   selection = " + selection + "\n" +
                "   selectionArgs = " + Arrays.toString(selectionArgs) + "\n" +
                "   sortOrder = " + sortOrder);
        return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Logs the intent and flags, then returns the live activity matches from PackageManager.
     */
    public List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int flags, String callFrom) {
        logSensitive("queryIntentActivities callFrom:" + callFrom + " \nwith params：\n" +
                "   intent = " + intent + "\n" +
                "   flags = " + flags
        );
        return packageManager.queryIntentActivities(intent, flags);
    }

}
