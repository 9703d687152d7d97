/*
 * Declares callbacks for URI routing: whether a URI should be overridden, and notices for when one
 * opens, fails or is redirected.
 */
package bili;

import android.content.Context;
import android.net.Uri;

public interface UriCallback {
    boolean shouldOverride(Context context, Uri uri);

    void onOpened(Context context, Uri uri);

    void onFailed(Context context, Uri uri, Throwable throwable);

    void onRedirect(Context context, RouteRequest request);
}
