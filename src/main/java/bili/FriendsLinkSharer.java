/*
 * Packs share text, a link URL, one image URL, extras and a role id into an ImageInfo and
 * dispatches it through PushHandlerRegistry with code 5; reportEvent makes the same call with no
 * callback.
 */
package bili;

import android.app.Activity;
import android.os.Bundle;

public class FriendsLinkSharer {

    public static void reportEvent(Activity activity, String word, String word2, String url, String img, Bundle bundle, long roleId) {
        reportEventWithCallback(activity, word, word2, url, img, bundle, roleId, null);
    }

    public static void reportEventWithCallback(Activity activity, String word, String word2, String url, String img, Bundle bundle, long roleId, ConnectionCallback callback) {
        ImageInfo info = new ImageInfo();
        info.title = word;
        info.subtitle = word2;
        info.linkUrl = url;
        info.imageUrls.add(img);
        info.extras = bundle;
        // A missing bundle is replaced so that __roleId can always be stored; a supplied bundle
        // gets the key written into it.
        if (bundle == null) {
            info.extras = new Bundle();
        }
        info.extras.putLong("__roleId", roleId);
        PushHandlerRegistry.getInstance().dispatch(activity, 5, info, callback);
    }
}
