/*
 * Keeps the application Context in a static field and builds the default SharedPreferences from it
 * lazily. Call init before the first getSharedPreferences. The nested holder class reads
 * appContext once, when it is first loaded, and keeps that result, so a later init does not change
 * the preferences.
 */
package bili;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.chromium.base.annotations.JNINamespace;

@JNINamespace("base::android")
public class AppContextHolder2 {
    private static Context appContext;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public static SharedPreferences getSharedPreferences() {
        return PrefsHolder.sharedPrefs;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context) {
        setAppContext(context);
    }

    private static void setAppContext(Context context) {
        // When AppSettings.enabled is set, an Application is wrapped in a ContextWrapper, so
        // getAppContext returns the wrapper and not the Application itself.
        if (AppSettings.enabled && (context instanceof Application)) {
            context = new ContextWrapper(context);
        }
        appContext = context;
    }

    private static class PrefsHolder {
        private static SharedPreferences sharedPrefs = AppContextHolder2.prefs();
    }
}
