/*
 * Opens the Flutter page "my_account_manage" through the router, passing modeType as the MODE_TYPE
 * extra.
 */
package bili;

import android.content.Context;

public class AccountManageLauncher {

    public static void open(Context context, int modeType){
        Router.open(context, new FlutterHost(context)
                .setPage("my_account_manage")
                .putExtra("MODE_TYPE", modeType)
                .build());
    }
}
