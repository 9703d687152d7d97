/*
 * Reads Android system properties by reflection on android.os.SystemProperties, returning an empty
 * string when the class, method or value is missing or the call fails. loadClass logs and returns
 * null for a failed or empty class name, and getSystemProperty calls it first.
 */
package bili;

import android.text.TextUtils;

import com.tencent.common.log.TLog;

import java.lang.reflect.Method;

public class SystemPropertyUtils {
    private static final String TAG = SystemPropertyUtils.class.getSimpleName();

    public static String getSystemProperty(String key) {
        String value = "";
        try {
            Class<?> spClz = loadClass("android.os.SystemProperties");
            if(spClz == null) {
                return "";
            }
            Method method = spClz.getMethod("get", String.class, String.class);
            method.setAccessible(true);
            // "unknown" is passed as the default so an absent key can be detected and mapped to
            // "", which also makes a property whose real value is "unknown" read as empty.
            value = (String)method.invoke(null, key, "unknown");
            if(value == null || "unknown".equals(value)) {
                value = "";
            }
        } catch (Exception e) {
            TLog.e(TAG, "", e);
        }
        return value;
    }

    public static Class<?> loadClass(String className) {
        Class<?> clazz = null;
        if(TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            TLog.e(TAG, "", e);
        }
        return clazz;
    }
}
