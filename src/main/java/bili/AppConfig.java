package bili;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Build-time settings of this build of the app (the fields a build script writes), and the
 * values packed into the manifest as application meta-data.
 */
public final class AppConfig {

    /**
     * The game this build is packaged for; GameToolsManager falls back to it when the APK carries
     * no game id.
     */
    public static final int gameCode = 20001;

    /**
     * Debug build: test-only toasts and debug switches. Off in this build.
     */
    public static final boolean pushEnabled = false;

    public static final boolean isDebug = false;

    public static final boolean DEBUG = false;

    /**
     * Leak watching; off.
     */
    public static final boolean debugEnabled = false;

    /**
     * Offers the environment switch (login screen, settings, HostSwitchActivity), through which a
     * run points the app at another server.
     */
    public static final boolean logEnabled = true;

    /**
     * LogUtil's console output and its log file.
     */
    public static final boolean betaEnabled = false;

    public static final boolean sandboxEnabled = false;

    /**
     * Ids and keys the outside services issue for this app. This build carries none but the
     * WeChat app id, without which WeChat takes no request (registerApp refuses an empty one).
     */
    public static final String qqAppId = "";

    public static final String wechatAppId = "wx0000000000000001";

    public static final String buglyAppId = "";

    public static final String APP_ID = "";

    public static final String encodedConfig = "";

    public static final String extraSecret = "";

    public static final String extraTag = "";

    /**
     * Hot-fix build id; empty when the build is no patch.
     */
    public static final String placeholderB = "";

    public static final long pushAppId = 0L;

    public static final long configVersion = 1L;

    public static final int retryCount = 3;

    public static final int sdkMode = 0;

    /**
     * The application's manifest meta-data value under name, or null when absent or before the
     * application context is known.
     */
    public static String getMetaValue(String name) {
        Context context = GameToolsManager.getInstance().getContext();
        if (context == null) {
            context = AppContext.context;
        }
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(name)) {
                return null;
            }
            Object value = metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getValue(String name) {
        return getMetaValue(name);
    }
}
