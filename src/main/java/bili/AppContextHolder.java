/*
 * Keeps one Context in a static field, null until setAppContext stores one.
 */
package bili;

import android.content.Context;

public class AppContextHolder {
    private static Context appContext = null;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
