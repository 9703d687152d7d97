/*
 * Collects device and app details: screen density and size, Wi-Fi MAC address, total data storage,
 * and the app's version name and code. A single process-wide instance holds them, and most are
 * cached after the first read. Getters that use the context need setContext to have run first,
 * because the context starts out null. The CPU, OS and SDK getters read Build constants on every
 * call.
 */
package bili;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;

import java.io.File;

@SuppressWarnings({"deprecation", "RedundantSuppression", "WeakerAccess"})
public class DeviceAppInfo {
    // volatile so the double-checked locking in getInstance never hands out a half-built instance.
    private static volatile DeviceAppInfo instance;
    private Context context;
    private int densityDpi = 0;
    private int[] screenSize;
    private String macAddress;
    private String versionName = "";
    private int versionCode = -1;

    private long totalStorage;

    private DeviceAppInfo() {

    }


    public static DeviceAppInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceAppInfo.class) {
                if (instance == null) {
                    instance = new DeviceAppInfo();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getCpuAbi() {
        // Joins the two ABI values with "$".
        return Build.CPU_ABI + "$" + Build.CPU_ABI2;
    }

    public int getDensityDpi() {
        // Zero means not yet read, so a real density of 0 would be read again on every call.
        if (densityDpi == 0) {
            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            densityDpi = dm.densityDpi;
        }
        return densityDpi;

    }


    public String getDeviceModel() {
        // Delegates to a helper and passes it a fixed tag string.
        return HelperUtils.getDeviceModel("com.tencent.bible.biz.reporterlog.upload.TGTServer.getDeviceModel");
    }


    public int[] getScreenSize() {
        if (screenSize == null) {
            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            screenSize = new int[]{dm.widthPixels, dm.heightPixels};
        }
        return screenSize;
    }


    public String getMacAddress() {
        // Empty means not yet fetched. A null WifiInfo stores a fixed placeholder, which is then
        // cached like a real address. Appending "" turns a null result into the text "null".
        if (TextUtils.isEmpty(macAddress)) {
            WifiInfo info = PrivacyHookHelper.hookConnectionInfo((WifiManager) context.getSystemService(Context.WIFI_SERVICE), "com.tencent.bible.biz.reporterlog.upload.TGTServer.getLocalMacAddress");
            if (info == null) {
                macAddress = "unknow";
            } else {
                macAddress = DevicePrivacyInfoUtils.getMacAddr(info, "com.tencent.bible.biz.reporterlog.upload.TGTServer.getLocalMacAddress");
            }
        }
        return macAddress + "";
    }


    public String getOsName() {
        return "android";
    }

    public String getSdkVersion() {
        return "" + Build.VERSION.SDK_INT;
    }


    @SuppressLint("NewApi")
    public long getTotalStorageMb() {
        // Converts bytes to MiB by dividing by 1024 twice; for example, 68719476736 bytes gives
        // 65536. Zero is the not-yet-read mark.
        if (totalStorage == 0) {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            totalStorage = stat.getTotalBytes() / 1024 / 1024;
        }
        return totalStorage;
    }


    @SuppressWarnings("UnusedDeclaration")
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressWarnings("unused")
    public String getVersionName() {
        // An empty name triggers a package lookup. A failed lookup is printed and tried again on
        // the next call.
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName + "";
    }

    public int getVersionCode() {
        // -1 means not read; a failed lookup leaves -1 and is retried on the next call.
        if (versionCode == -1) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }


    // Must run before the density, screen, MAC and version getters.
    public void setContext(Context context) {
        this.context = context;
    }
}
