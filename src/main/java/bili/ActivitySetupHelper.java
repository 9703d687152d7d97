package bili;

import android.app.Activity;

/**
 * Window set-up of the full-page screens (the splash, the web page): their content runs under a
 * transparent status bar with dark icons.
 */
public final class ActivitySetupHelper {
    private ActivitySetupHelper() {
    }

    public static void setup(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        StatusBarUtil.setTransparentStatusBar(activity);
        StatusBarUtil.setLightStatusBar(activity, true);
    }

    public static void apply(Activity activity) {
        setup(activity);
    }
}
