/*
 * Answers two permission questions. One is whether auto-run is enabled in user config. The other
 * is whether the app may draw overlays: on API 23 and later it uses the public app-ops check, and
 * below that a reflective app-ops lookup.
 */
package bili;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.UserConfigManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionHelper {
    public static boolean isAutoRunEnabled() {
        return UserConfigManager.getInstance().getBoolean("auto_run_enable");
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(final Context context, final String permissionName) {
        int uid = context.getApplicationInfo().uid;
        String packageName = context.getApplicationContext().getPackageName();
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> appOpsClass = appOpsManager.getClass();
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            // The op code is read from a static field named by permissionName, so the argument
            // passed to get is ignored; checkOpNoThrow is then called with that code and the app's
            // uid and package.
            Field opPostNotificationValue = appOpsClass.getDeclaredField(permissionName);
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            Object result = checkOpNoThrowMethod.invoke(
                    appOpsManager, new Object[]{Integer.valueOf(value), uid, packageName});
            return ((Integer) result).intValue() == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            TLog.e("PermissionHelper",  "", e);
        }
        // Any reflection failure, such as a missing field or method, is logged and reported as not
        // allowed.
        return false;
    }

    public static boolean canDrawOverlays(final Context context) {
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
            AppOpsManager appOpsManager =  (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int result = AppOpsManager.MODE_DEFAULT;
            try {
                // A SecurityException leaves result at MODE_DEFAULT, so the method returns false.
                result = appOpsManager.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                        Binder.getCallingUid(),  context.getPackageName());
            } catch (SecurityException e) {
            }
            return result == AppOpsManager.MODE_ALLOWED;
        } else {
            return checkAppOp(context, "OP_SYSTEM_ALERT_WINDOW");
        }
    }
}
