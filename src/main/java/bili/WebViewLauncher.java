/*
 * Opens the router's webview page for a URL. Each entry point builds a FlutterHost URI carrying
 * the URL as open_url and hands it to Router. The entry points differ in flags and in whether a
 * request code or Bundle is passed.
 */
package bili;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class WebViewLauncher {

    /**
     * needProxy sets NEED_PROXY and openUrlOnly sets isOpenUrlOnly. isBack is always true and
     * isInViewPager is always false.
     */
    private static Uri buildWebViewUri(Context context, String url, boolean needProxy, boolean openUrlOnly) {
        return new FlutterHost(context).page("webview").param("open_url", url).flag("isBack", true).flag("isInViewPager", false).flag("isOpenUrlOnly", openUrlOnly).flag("NEED_PROXY", needProxy).build();
    }

    public static Class getWebViewClass(Context context) {
        // Builds the page URI without parameters, only to find which class the router maps the
        // webview page to.
        return Router.getTargetClass(new FlutterHost(context).page("webview").build());
    }

    public static void openUrl(Context context, String url) {
        // A plain open uses no proxy and sets isOpenUrlOnly.
        Router.open(context, buildWebViewUri(context, url, false, true));
    }

    public static void openUrlWithProxy(Context context, String url, boolean needProxy) {
        Router.open(context, buildWebViewUri(context, url, needProxy, false));
    }

    public static void openUrlForResult(Context context, String url, boolean needProxy, int requestCode) {
        // requestCode is passed through to Router so the caller can match the returned result.
        Router.openForResult(context, buildWebViewUri(context, url, needProxy, false), requestCode);
    }

    public static void openUrlWithBundle(Context context, String url, Bundle bundle) {
        // This URI carries only open_url, without the flags buildWebViewUri sets, and extras
        // travel in the Bundle.
        Router.open(context, new FlutterHost(context).page("webview").param("open_url", url).build(), bundle);
    }
}
