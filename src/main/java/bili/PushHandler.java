package bili;

import android.app.Activity;
import android.content.Context;

/**
 * A share target of the share panel: its icon and title, and the handler that shares to it.
 */
public class PushHandler {
    public final int icon;
    public final String title;
    private final ShareHandler handler;

    public PushHandler(int icon, String title, ShareHandler handler) {
        this.icon = icon;
        this.title = title;
        this.handler = handler;
    }

    /**
     * An image list goes to shareUrls, a link card to shareInfo; anything else is not shared. The
     * activity is null when the share was started from a context that is not one. A link card is
     * shared with isOpenZT when its extras say so.
     */
    public void handle(Context context, int type, PushMessage message, ConnectionCallback callback) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (message instanceof UrlList) {
            handler.shareUrls(activity, (UrlList) message, callback);
        } else if (message instanceof ImageInfo) {
            boolean isOpenZT = message.extras != null && message.extras.getBoolean("isOpenZT");
            handler.shareInfo(activity, isOpenZT, (ImageInfo) message, callback);
        }
    }
}
