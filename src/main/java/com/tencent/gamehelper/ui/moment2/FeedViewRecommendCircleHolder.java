/*
 * Binds the recommended-circles entry. After the base bind it passes the item's circle data to the
 * root view.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;

import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.RecommendCircleItem;
import com.tencent.gamehelper.ui.moment2.circle.FeedRecommendCircleView;

public class FeedViewRecommendCircleHolder extends BaseFeedViewHolder {

  public View rootView;

  public FeedViewRecommendCircleHolder(View view) {
    super(view);
    rootView = view;
  }

  @Override
  public void bind(IMomentFeedItem feedItem) {
    super.bind(feedItem);
    // Both this cast and the view cast are unchecked, so an item or view of another type throws
    // here.
    RecommendCircleItem item = (RecommendCircleItem) feedItem;
    ((FeedRecommendCircleView)rootView).setCircles(item.mCircle);
  }

}
