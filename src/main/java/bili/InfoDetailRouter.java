/*
 * Builds a route URI for the infodetail path through a FlutterHost and returns the class the
 * router resolves for it.
 */
package bili;

import android.content.Context;
import android.net.Uri;

public class InfoDetailRouter {
    public static Class getInfoDetailClass(Context context) {
        FlutterHost flutterHost = new FlutterHost(context);
        FlutterHost to = flutterHost.path("infodetail");
        Uri targetUri = to.build();
        return Router.getTargetClass(targetUri);
    }
}
