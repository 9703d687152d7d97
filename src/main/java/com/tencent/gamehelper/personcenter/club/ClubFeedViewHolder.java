/*
 * Binds a club item that holds a feed entry: the base feed binding runs first, then the item view,
 * when it is a FeedItemView, is refreshed with the item's FeedItem.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import bili.ClubItem;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

public class ClubFeedViewHolder extends BaseClubViewHolder {

    public View feedView;

    public ClubFeedViewHolder(View itemView) {
        super(itemView);
        feedView = itemView;
    }

    @Override
    public void bindData(ClubItem clubItem) {
        super.bindData(clubItem);

        // clubItem is read here without a null check, so callers must pass a non-null item; a null
        // feedItem leaves the view as it was last bound.
        FeedItem feedItem = clubItem.feedItem;
        if (feedItem != null) {
            if (feedView instanceof FeedItemView) {
                ((FeedItemView) feedView).refreshFeed(feedItem);
            } else if (feedView instanceof com.tencent.gamehelper.ui.moment2.feed.FeedItemView) {
                ((com.tencent.gamehelper.ui.moment2.feed.FeedItemView) feedView).refreshFeed(feedItem);
            }
        }
    }


}
