/*
 * Turns a successful gift-list response into state on LiveRoomChatFragment: count options,
 * balance, rate, payment IDs and a parsed gift list. Nothing changes unless flag and errCode are
 * both 0 and a "data" object exists. The gift list is not written here; it is handed to a
 * GiftListUpdater posted on the fragment's layout view, which also receives showGift through this
 * callback.
 */
package com.tencent.gamehelper.ui.chat;

import bili.NetEndListener;

import com.tencent.gamehelper.ui.chat.liveroom.LiveroomGiftView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GiftListCallback implements NetEndListener {
    final LiveRoomChatFragment fragment;
    final boolean showGift;

    GiftListCallback(LiveRoomChatFragment fragment, boolean showGift) {this.fragment = fragment; this.showGift = showGift;}

    @Override
    public void onNetEnd(int flag, int errCode, String errMsg,
                         JSONObject responseData, Object extra) {
        if (flag == 0 && errCode == 0) {
            if (responseData != null && responseData.optJSONObject("data") != null) {
                JSONObject dataObject = responseData.optJSONObject("data");
                JSONArray giftCount = dataObject.optJSONArray("giftCount");
                // Count options are replaced only by a non-empty array; a missing or empty array
                // keeps the previous options.
                if (giftCount != null && giftCount.length() > 0) {
                    fragment.countOptions = new String[giftCount.length()];
                    for (int i = 0; i < giftCount.length(); ++i) {
                        fragment.countOptions[i] = giftCount.optString(i);
                    }
                }

                fragment.balance = dataObject.optInt("balance");

                fragment.rate = dataObject.optInt("rate");
                // optInt gives 0 for a missing key, so a missing, zero or negative rate becomes
                // 100.
                if (fragment.rate <= 0) {
                    fragment.rate = 100;
                }

                fragment.offerId = dataObject.optString("midasAppid");
                fragment.pf = dataObject.optString("pf");

                List<LiveroomGiftView.Gift> gifts = new ArrayList<>();
                JSONArray giftArray = dataObject.optJSONArray("list");
                // A missing "list" array yields an empty list, and entries that parseGift rejects
                // with null are dropped. An empty list still gets posted and clears the fragment's
                // gifts.
                for (int i = 0; giftArray != null && i < giftArray.length(); ++i) {
                    LiveroomGiftView.Gift gift = LiveroomGiftView.parseGift(giftArray.optJSONObject(i));
                    if (gift != null) {
                        gifts.add(gift);
                    }
                }
                // View.post runs the updater on the UI thread, so the fragment's gift list and
                // views change there rather than on this callback's thread.
                fragment.layoutView.post(new GiftListUpdater(this, gifts));
            }
        }
    }
}
