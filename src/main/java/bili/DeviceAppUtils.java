package bili;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the device and the apps on it.
 */
public final class DeviceAppUtils {
    private DeviceAppUtils() {
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /** Whether this is a vivo phone, the maker whose security app IqooSecureChecker reads. */
    public static boolean isDeviceSupported() {
        return "vivo".equalsIgnoreCase(getManufacturer());
    }

    /** The version name of the installed app packageName, or "" when it is not installed. */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
