package bili;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class WebViewLauncher {

    /**
     * z sets NEED_PROXY and z2 sets isOpenUrlOnly. isBack is always true and isInViewPager is
     * always false.
     */
    private static Uri buildWebViewUri(Context context, String str, boolean z, boolean z2) {
        return new FlutterHost(context).page("webview").param("open_url", str).flag("isBack", true).flag("isInViewPager", false).flag("isOpenUrlOnly", z2).flag("NEED_PROXY", z).build();
    }

    public static Class getWebViewClass(Context context) {
        return Router.getTargetClass(new FlutterHost(context).page("webview").build());
    }

    /**
     * Opens in URL-only mode without a proxy.
     */
    public static void openUrl(Context context, String str) {
        Router.open(context, buildWebViewUri(context, str, false, true));
    }

    public static void openUrlWithProxy(Context context, String str, boolean z) {
        Router.open(context, buildWebViewUri(context, str, z, false));
    }

    public static void openUrlForResult(Context context, String str, boolean z, int i) {
        Router.openForResult(context, buildWebViewUri(context, str, z, false), i);
    }

    /**
     * Only open_url is set here; none of the flags are added to the route.
     */
    public static void openUrlWithBundle(Context context, String str, Bundle bundle) {
        Router.open(context, new FlutterHost(context).page("webview").param("open_url", str).build(), bundle);
    }
}
