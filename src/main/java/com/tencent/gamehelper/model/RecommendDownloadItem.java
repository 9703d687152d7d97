/*
 * Feed entry wrapping one game download info, reported as item type 4 with the fixed feed id -2,
 * the same id RecommendCircleItem uses.
 */
package com.tencent.gamehelper.model;

import bili.GameActivityInfo;

public class RecommendDownloadItem implements IMomentFeedItem {
    public GameActivityInfo gameDownloadInfo;

    public RecommendDownloadItem(GameActivityInfo gameDownloadInfo) {
        this.gameDownloadInfo = gameDownloadInfo;
    }

    @Override
    public long getFeedId() {
        return -2;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
