package com.tencent.gamehelper.ui.chat.liveroom.livemodel;

import bili.MiscUtils;

import org.json.JSONObject;

/**
 * One fan in a live group's ranking: who, their place and their score (popularity given or time
 * watched). A loading item stands for the row shown while the next page loads.
 */
public class FanItem {
    public long f_userId;
    public String f_nickname;
    public String f_avatar;
    public int f_rank;
    public String f_value;
    public boolean isLoadingItem;

    public FanItem() {
    }

    public FanItem(JSONObject obj) {
        f_userId = MiscUtils.getLong(obj, "userId");
        f_nickname = obj.optString("nickname");
        f_avatar = obj.optString("avatar");
        f_rank = obj.optInt("rank");
        f_value = obj.optString("value");
    }

    public static FanItem loadingItem() {
        FanItem item = new FanItem();
        item.isLoadingItem = true;
        return item;
    }
}
