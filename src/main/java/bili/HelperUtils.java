/*
 * Static facade that reads device and system information through a replaceable DeviceInfoCache.
 * Device id, model, serial, subscriber id and any "android_id" settings lookup return "" until the
 * user agrees to the privacy policy; the other getters pass straight through. Consent is kept in a
 * volatile flag and persisted to HookStorage under "mati_is_agree_policy", so isPrivacyAgreed can
 * restore it on a later run. HookStorage must be set up before agreePrivacy is called.
 */
package bili;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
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
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.annotation.RequiresApi;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

public class HelperUtils {

    /**
     * Delegate for every lookup; setImpl replaces it, but only with a non-null cache.
     */
    private static DeviceInfoCache impl = new DeviceInfoCache();

    /**
     * Once true, this class never sets it back to false.
     */
    private static volatile boolean agreed = false;

    /**
     * 由用户主动调用，表示用户同意隐私协议，并记录同意状态
     */
    public static void agreePrivacy() {
        // Throws before anything is recorded when storage is missing.
        if(HookStorage.getStorage() == null){
            throw new RuntimeException("please call initSensitiveInfoHookApi first");
        }

        // The stored value is written before the in-memory flag, so isPrivacyAgreed can restore
        // consent from storage after a restart.
        HookStorage.getStorage().putBoolean("mati_is_agree_policy",true);
        agreed = true;
        SwitchableLogger.debug("-------------->>>>> users have agreed to the privacy agreement to obtain sensitive info");

    }

    /**
     * context is ignored, and a null cache keeps the current delegate.
     */
    public static void setImpl(Context context, DeviceInfoCache cache) {
        if (cache != null) {
            impl = cache;
        }
    }

    /**
     * Passes through with no consent check, like the cell, MAC, IMEI, package, location, task,
     * scan and query helpers below.
     */
    public static int getCdmaCellId(CdmaCellLocation instance, String ret) {
        return impl.getBaseStationId(instance, ret);
    }

    public static int getGsmCellId(GsmCellLocation instance, String ret) {
        return  impl.getCid(instance, ret);
    }

    public static String getDeviceId(TelephonyManager instance, String ret) {
        if(!isPrivacyAgreed()){
            SwitchableLogger.error("get device_id tips:you have not agreed to the privacy agreement. Return a empty value");
            return "";
        }
        return impl.getDeviceId(instance, ret);
    }

    public static String getDeviceModel(String ret) {
        if(!isPrivacyAgreed()){
            SwitchableLogger.error("get deviceModel tips:you have not agreed to the privacy agreement. Return a empty value");
            return "";
        }
        return impl.getDeviceModel(ret);
    }

    /**
     * A SocketException from the delegate reaches the caller.
     */
    public static byte[] getHardwareAddress(NetworkInterface ni, String defaultValue) throws SocketException {
        return impl.getMacAddress(ni, defaultValue);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String getImei(TelephonyManager telephonyManager, String defaultValue) {
        return impl.getImei(telephonyManager, defaultValue);
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags, String defaultValue) {
        return impl.getInstalledPackages(packageManager,flags, defaultValue);
    }

    public static Location getLastLocation(LocationManager locationManager, String provider, String defaultValue) {
        return impl.getLastKnownLocation(locationManager,provider, defaultValue);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Intent getLaunchIntent(PackageManager packageManager, String name, String defaultValue) {
        return impl.getLaunchIntentForPackage(packageManager, name, defaultValue);
    }

    public static List<ActivityManager.RunningTaskInfo> getRunningTasks( ActivityManager activityManager, int maxNum, String defaultValue) {
        return impl.getRunningTasks(activityManager,maxNum, defaultValue);
    }

    public static List<ScanResult> getScanResults(WifiManager wifiManager, String defaultValue) {
        return impl.getScanResults(wifiManager, defaultValue);
    }

    /**
     * Before consent, only the name "android_id", matched ignoring case, is blocked; for example
     * "ANDROID_ID" returns "", while any other secure setting is still read.
     */
    public static String getAndroidId(ContentResolver cr, String name, String defaultValue) {
        if(!isPrivacyAgreed()){
            if (name!=null && name.equalsIgnoreCase("android_id")){
                SwitchableLogger.error("get android_id tips:you have not agreed to the privacy agreement. Return a empty value");
                return "";
            }
        }
        return  impl.getSecureString(cr,name, defaultValue);
    }

    public static String getSerial(String ret) {
        if(!isPrivacyAgreed()){
            SwitchableLogger.error("get serial tips:you have not agreed to the privacy agreement. Return a empty value");
            return "";
        }
        return impl.getSerial(ret);
    }

    public static String getSubscriberId(TelephonyManager telephonyManager, String defaultValue) {
        if(!isPrivacyAgreed()){
            SwitchableLogger.error("get subscriberId tips:you have not agreed to the privacy agreement. Return a empty value");
            return "";
        }
        return impl.getSubscriberId(telephonyManager, defaultValue);
    }

    /**
     * Same consent rule as getAndroidId, applied to system settings.
     */
    public static String getSettingsAndroidId(ContentResolver cr, String name, String defaultValue) {
        if(!isPrivacyAgreed()){
            if (name !=null && name.equalsIgnoreCase("android_id")){
                SwitchableLogger.error("get android_id tips:you have not agreed to the privacy agreement. Return a empty value");
                return "";
            }
        }
        return impl.getSystemString(cr, name ,defaultValue);
    }

    public static Cursor queryContent(ContentResolver cr, Uri uri,  String[] projection, String selection, String[] selectionArgs, String sortOrder, String defaultValue) {
        return impl.queryContent(cr, uri, projection, selection, selectionArgs, sortOrder, defaultValue);
    }

    public static List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int flags, String defaultValue) {
        return impl.queryIntentActivities(packageManager, intent, flags, defaultValue);
    }

    /**
     * 返回用户是否已同意隐私协议；内存中未标记时从存储中读取
     */
    public static boolean isPrivacyAgreed(){
        // Storage is read only while the flag is false; a missing storage leaves it false. After
        // one true read, later calls skip storage.
        if(!agreed && HookStorage.getStorage() != null){
            agreed = HookStorage.getStorage().getBoolean("mati_is_agree_policy",false);
        }
        return agreed;
    }
}
