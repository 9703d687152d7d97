package com.tencent.gamehelper.model;

import bili.ActivityInfo2;

public class RecommendDownloadItem implements IMomentFeedItem {
    public ActivityInfo2 gameDownloadInfo;

    public RecommendDownloadItem(ActivityInfo2 gameDownloadInfo) {
        this.gameDownloadInfo = gameDownloadInfo;
    }

    @Override
    public long getFeedId() {
        // Shared with RecommendCircleItem, so only item type 4 distinguishes this entry.
        return -2;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
