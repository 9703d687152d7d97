/*
 * Opens the Flutter page for a route name through the Router.
 */
package bili;

import android.content.Context;

public class RouteOpener {
    public static void open(Context context, String route) {
        Router.open(context, new FlutterHost(context).path(route).build());
    }
}
