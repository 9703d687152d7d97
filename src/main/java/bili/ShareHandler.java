package bili;

import android.app.Activity;

/**
 * One share target's work: shareUrls shares a list of image URLs, shareInfo a link card.
 */
public abstract class ShareHandler {

    protected abstract void shareUrls(Activity activity, UrlList notification, ConnectionCallback urlLoadListener);

    protected abstract void shareInfo(Activity activity, boolean isOpenZT, ImageInfo notification,
                                      ConnectionCallback urlLoadListener);

    /**
     * The role the share is made for, as the share panel put it in the extras; -1 when not set.
     */
    protected long getShareId(PushMessage notification) {
        if (notification.extras == null) {
            return -1;
        }
        return notification.extras.getLong("__roleId", -1);
    }
}
