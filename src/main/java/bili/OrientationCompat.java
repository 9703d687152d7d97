package bili;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import com.tencent.common.log.TLog;

import java.lang.reflect.Field;

/**
 * Android 8.0 (API 26) refuses to create a translucent or floating activity whose orientation is
 * fixed. BaseActivity asks whether an activity is such a one and then drops its fixed orientation.
 */
public class OrientationCompat {

    /** True when the activity's theme makes its window translucent or floating. */
    public static boolean needsOrientationFix(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }

    /** Sets the activity's orientation, as the manifest gave it, to unspecified. */
    public static void fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (ReflectiveOperationException e) {
            TLog.e("OrientationCompat", e);
        }
    }
}
