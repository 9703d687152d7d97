/*
 * Opens the bind screen: the context goes into a parameter map, which MethodRouter opens with a
 * host built for the bind method.
 */
package bili;

import android.content.Context;

public class BindLauncher {

    /**
     * 启动绑定页面
     */
    public static void launchForBind(Context context) {
        ParamMap params = new ParamMap();
        params.putObject("context", context);
        FlutterHost host = new FlutterHost(context);
        MethodRouter
                .openWithParams(host.withMethod("method_launch_for_bind").build(), params, null);
    }
}
