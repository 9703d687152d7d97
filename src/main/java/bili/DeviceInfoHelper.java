/*
 * Static device helpers: unit conversion, screen metrics, timestamp text, and a stable device
 * identifier. The identifier prefers the Android ID and otherwise falls back to a random UUID kept
 * in SharedPreferences. Both values are cached in static fields, so later calls skip the lookups.
 * Most other methods delegate directly to DeviceUtils.
 */
package bili;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.bible.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class DeviceInfoHelper {
    /**
     * Stays null or empty until a lookup with a non-null context returns a non-empty ID.
     */
    private static String androidIdCache;
    /**
     * Filled once per process from preferences, or newly generated and then stored.
     */
    private static String uuidCache = "";

    public static String formatTimestamp() {
        // "kk" gives hours 1 to 24, so midnight prints as 24, and "S" appends milliseconds without
        // padding.
        return new SimpleDateFormat("yyyy-MM-dd kk:mm:ss-S").format(new Date());
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, density 2.75 and 10dp give 27.5, then 28.0, then 28.
        return (int) ((getDensity(context) * dp) + 0.5f);
    }

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(androidIdCache) && context != null) {
            androidIdCache = HelperUtils.getAndroidId(context.getContentResolver(), "android_id", "com.tencent.common.util.DeviceUtils.getDeviceKey");
        }
        // Falls back to a persisted random UUID when no Android ID is available
        return TextUtils.isEmpty(androidIdCache) ? getDeviceUuid(context) : androidIdCache;
    }

    public static String getDeviceUuid(Context context) {
        // A null context skips the lookup and returns the current cache, which may still be empty.
        if (TextUtils.isEmpty(uuidCache) && context != null) {
            SharedPreferences sp = context.getSharedPreferences("__device_configs_", Context.MODE_PRIVATE);
            uuidCache = sp.getString("device_uuid", "");
            if (TextUtils.isEmpty(uuidCache)) {
                uuidCache = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("device_uuid", uuidCache);
                // apply() writes to disk asynchronously, while the in-memory cache already holds
                // the new UUID.
                editor.apply();
            }
        }
        return uuidCache;
    }

    public static float getDensity(Context context) {
        return DeviceUtils.getDensity(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceUtils.getStatusBarHeight(context);
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm;
        try {
            WindowManager wm = (WindowManager) context.getSystemService("window");
            dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
        } catch (Exception e) {
            e.printStackTrace();
            // If the window manager lookup fails, the resource display metrics are used instead;
            // these may exclude system decoration areas.
            dm = context.getResources().getDisplayMetrics();
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        // Each call queries the display again, so reading width and height separately costs two
        // lookups.
        return getScreenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    public static int getNavigationBarHeight(Context context) {
        return DeviceUtils.getNavigationBarHeight(context);
    }

    @SuppressLint({"MissingPermission"})
    public static String getDeviceImei(Context context) {
        return DeviceUtils.getImei(context);
    }

    public static boolean isRooted() {
        return DeviceUtils.isRooted();
    }

    public static boolean isEmulator() {
        return DeviceUtils.isEmulator();
    }

    public static boolean isDebuggable() {
        return DeviceUtils.isDebuggable();
    }
}
