/*
 * Binds a plain feed entry. After the base bind it casts the item to FeedItem and, when the root
 * view is a FeedItemView, asks that view to refresh with the item.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

public class FeedViewHolder extends BaseFeedViewHolder {

  public View rootView;

  public FeedViewHolder(View view) {
    super(view);
    rootView = view;
  }


  @Override
  public void bind(IMomentFeedItem feedItem) {
    super.bind(feedItem);

    // The cast throws ClassCastException if a different IMomentFeedItem type reaches this holder.
    FeedItem item = (FeedItem) feedItem;
    if (this.rootView instanceof FeedItemView) {
      ((FeedItemView) this.rootView).refreshFeed(item);
    } else if (this.rootView instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
      ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) this.rootView).refreshFeed(item);
    }
  }
}
