package bili;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app runs as a debuggable build, read from its application flags. attach keeps a
 * context for callers that pass none.
 */
public class DebugEnvironment {

    private static Context appContext;

    public static void attach(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static boolean isDebuggable(Context context) {
        Context ctx = context != null ? context : appContext;
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug(Context context) {
        return isDebuggable(context);
    }
}
