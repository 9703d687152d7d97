/*
 * Binds the recommended-users entry. After the base bind it casts the item to RecommendUsersItem
 * and the root view to FeedRecommendUsersView and lets the view bind it; if either type differs,
 * the cast throws.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;

import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.RecommendUsersItem;
import com.tencent.gamehelper.ui.moment2.feed.FeedRecommendUsersView;

public class FeedViewRecommendUserHolder extends BaseFeedViewHolder {

  public View rootView;

  public FeedViewRecommendUserHolder(View view) {
    super(view);
    rootView = view;
  }

  @Override
  public void bind(IMomentFeedItem feedItem) {
    super.bind(feedItem);
    ((FeedRecommendUsersView)rootView).bindRecommendUsers((RecommendUsersItem) feedItem);
  }

}
