/*
 * Lets moment feed entries expose a feed id and an item type, which is one of the four ITEM_TYPE_
 * codes from 1 to 4.
 */
package com.tencent.gamehelper.model;

public interface IMomentFeedItem {
    public static final int ITEM_TYPE_MOMENT = 1;
    public static final int ITEM_TYPE_RECOMMEND_CIRCLE = 2;
    public static final int ITEM_TYPE_RECOMMEND_DOWNLOAD = 4;
    public static final int ITEM_TYPE_RECOMMEND_USER = 3;

    long getFeedId();

    int getItemType();
}
