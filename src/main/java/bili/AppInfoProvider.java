/*
 * Keeps one lazily built instance holding the application context and reads the stored identifier
 * through AppInfoStore on each getIdentifier call.
 */
package bili;

import android.content.Context;

public class AppInfoProvider {
    private static Context appContext;
    private static volatile AppInfoProvider instance;

    private AppInfoProvider(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; the volatile field plus the second null check stop
     * two threads building separate instances.
     */
    public static AppInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoProvider.class) {
                if (instance == null) {
                    instance = new AppInfoProvider(context);
                }
            }
        }
        return instance;
    }


    public String getIdentifier() {
        return AppInfoStore.getInstance(appContext).getAppInfo().identifier;
    }
}
