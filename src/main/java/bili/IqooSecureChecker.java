/*
 * Reports support when the device check passes and the installed com.iqoo.secure app's version
 * name starts with 2, 3 or 4; each version check reads the name again from the application.
 */
package bili;

import com.tencent.gamehelper.MainApplication;

public class IqooSecureChecker {
    public static boolean isIqooSecureSupported() {
        return DeviceAppUtils.isDeviceSupported() && (isSecureVersion4() || isSecureVersion23());
    }
    public static boolean isSecureVersion23() {
        String version = DeviceAppUtils.getAppVersionName(MainApplication.getInstance().getApplication(), "com.iqoo.secure");
        if (version.startsWith("3") || version.startsWith("2")) {
            return true;
        }
        return false;
    }

    public static boolean isSecureVersion4() {
        String version = DeviceAppUtils.getAppVersionName(MainApplication.getInstance().getApplication(), "com.iqoo.secure");
        if (version.startsWith("4")) {
            return true;
        }
        return false;
    }
}
