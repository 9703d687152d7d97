/*
 * Callbacks for user actions on a feed item: click, open, like, delete, showing a share menu for a
 * given view, and a generic operate action that carries a context wrapper.
 */
package bili;

import android.view.View;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

public interface FeedItemListener {
    void onFeedClick(FeedItem feed);

    void onFeedOpen(FeedItem feed);

    void onFeedLike(FeedItem feed);

    void onFeedDelete(FeedItem feed);

    void onFeedShareMenu(FeedItem feed, View v);

    void onFeedOperate(ContextWrapper contextWrapper, FeedItem feedItem);
}
