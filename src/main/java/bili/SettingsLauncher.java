package bili;

import android.content.Context;

public class SettingsLauncher {

    /**
     * Builds an intent with target "setting" and opens it through Router.
     */
    public static void openSettings(Context context) {
        Router.open(context, new ActivityIntentBuilder(context).target("setting").build());
    }
}
