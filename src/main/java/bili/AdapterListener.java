package bili;

import android.view.View;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

/**
 * FeedItemListener that takes no action on a feed item; a page that shows feeds without acting on
 * them uses it as is, others extend it and override only what they follow.
 */
public class AdapterListener implements FeedItemListener {
    @Override
    public void onFeedClick(FeedItem feed) {
    }

    @Override
    public void onFeedOpen(FeedItem feed) {
    }

    @Override
    public void onFeedLike(FeedItem feed) {
    }

    @Override
    public void onFeedDelete(FeedItem feed) {
    }

    @Override
    public void onFeedShareMenu(FeedItem feed, View v) {
    }

    @Override
    public void onFeedOperate(ContextWrapper contextWrapper, FeedItem feedItem) {
    }
}
