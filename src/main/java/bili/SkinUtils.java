package bili;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Skins are loaded by the main process only (MainApplication's initPlugins); the other processes
 * keep the app's own resources.
 */
public class SkinUtils {
    private static Boolean enabled;

    public static boolean isSkinEnabled(Context context) {
        if (enabled == null) {
            // Asked for resources before the base context is attached: too early to tell.
            if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null) {
                return false;
            }
            enabled = ActivityUtils.isMainProcess(context);
        }
        return enabled;
    }
}
