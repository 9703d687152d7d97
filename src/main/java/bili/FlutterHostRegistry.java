/*
 * Registers four route names with Router, each tied to a Flutter host activity class and its own
 * ExtrasProvider. Every provider gets the flag key hasPlatformView; only the flutter_host route
 * also gets the value key engineMode. The context parameter is not read.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.flutter.FlutterFragmentHostActivity;
import com.tencent.gamehelper.flutter.trouter.FlutterHostActivity;
import com.tencent.gamehelper.flutter.trouter.FlutterHostActivity1;
import com.tencent.gamehelper.flutter.trouter.FlutterHostActivity2;

public final class FlutterHostRegistry {

    public static void registerRoutes(Context context) {
        ExtrasProvider extras = new ExtrasProvider();
        extras.addFlagKeys(new String[]{"hasPlatformView"});
        extras.addValueKeys(new String[]{"engineMode"});
        // flutter_host maps to FlutterFragmentHostActivity, while FlutterHostActivity is
        // registered under flutter_org_host.
        Router.addActivityRoute("flutter_host", FlutterFragmentHostActivity.class, extras);

        ExtrasProvider extras1 = new ExtrasProvider();
        extras1.addFlagKeys(new String[]{"hasPlatformView"});
        Router.addActivityRoute("flutter_org_host1", FlutterHostActivity1.class, extras1);

        ExtrasProvider extras2 = new ExtrasProvider();
        extras2.addFlagKeys(new String[]{"hasPlatformView"});
        Router.addActivityRoute("flutter_org_host", FlutterHostActivity.class, extras2);

        ExtrasProvider extras3 = new ExtrasProvider();
        extras3.addFlagKeys(new String[]{"hasPlatformView"});
        Router.addActivityRoute("flutter_org_host2", FlutterHostActivity2.class, extras3);
    }
}
