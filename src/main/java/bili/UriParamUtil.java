package bili;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the parts of the urls the server hands out: the host of a comment or read domain, and a
 * query parameter (such as an avatar url's "sex"). Text that is no hierarchical url gives "".
 */
public class UriParamUtil {

    private static Uri parseUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri : null;
    }

    public static String getHost(String url) {
        Uri uri = parseUri(url);
        String host = uri != null ? uri.getHost() : null;
        return host != null ? host : "";
    }

    public static String getParam(String url) {
        return getHost(url);
    }

    public static String parse(String url) {
        return getHost(url);
    }

    public static String getGameCode(String url) {
        return getHost(url);
    }

    public static String getParam(String url, String name) {
        Uri uri = parseUri(url);
        String value = uri != null ? uri.getQueryParameter(name) : null;
        return value != null ? value : "";
    }

    public static String getQueryParam(String url, String name) {
        return getParam(url, name);
    }

    public static String getUriParam(String url, String name) {
        return getParam(url, name);
    }

    public static String getQueryParameter(String url, String name) {
        return getParam(url, name);
    }
}
