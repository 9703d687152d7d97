/*
 * Opens the "welcome" route through Router using a FlutterHost, passing the auto-login choice as
 * "a_utoLogin" and the previous account as "login_account".
 */
package bili;

import android.content.Context;

public class LoginLauncher {

    public static void startAutoLogin(Context context, String formerLoginAccount,
                                        boolean needAutoLogin) {
        Router.open(context, new FlutterHost(context).setPath("welcome")
                    .putBoolean("a_utoLogin", needAutoLogin)
                    .putString("login_account", formerLoginAccount)
                    .build()
        );
    }

}
