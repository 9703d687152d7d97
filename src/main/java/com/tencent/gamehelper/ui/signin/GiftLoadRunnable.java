/*
 * Merges a page of weekly gifts into the activity's list on the UI thread. Tab 0 means the page
 * lies before the first loaded week, so its items go in at the front; tab 1 means after the last
 * week, so they are appended. The matching hasPrevWeek or hasNextWeek flag turns false when the
 * page comes back empty or the request fails. This stops the scroll listener from asking again in
 * that direction.
 */
package com.tencent.gamehelper.ui.signin;

import android.view.View;

import com.tencent.gamehelper.model.GiftBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GiftLoadRunnable implements Runnable {

    final GiftLoadCallback callback;

    final int code;

    final int subCode;

    final JSONObject data;

    final String message;

    GiftLoadRunnable(GiftLoadCallback callback, int code, int subCode, JSONObject data, String message) {
        this.callback = callback;
        this.code = code;
        this.subCode = subCode;
        this.data = data;
        this.message = message;
    }

    @Override
    public void run() {
        // Cleared first, on every outcome, so the next idle scroll can start another load.
        callback.activity.loadingMore = false;
        if (code == 0 && subCode == 0) {
            if (data != null) {
                JSONObject dataObj = data.optJSONObject("data");
                if (dataObj != null) {
                    JSONArray weekList = dataObj.optJSONArray("week");
                    if (weekList != null && weekList.length() > 0) {
                        // The page is collected separately so it goes in with one addAll and keeps
                        // server order. For example, three earlier weeks land at indexes 0 to 2,
                        // ahead of the items already loaded.
                        List<GiftBean> list = new ArrayList<>();
                        for (int i = 0; i < weekList.length(); ++i) {
                            JSONObject obj = weekList.optJSONObject(i);
                            list.add(new GiftBean(obj));
                        }
                        if (callback.tab == 0) {
                            callback.activity.weekGifts.addAll(0, list);
                            callback.activity.hasPrevWeek = true;
                        } else if (callback.tab == 1) {
                            callback.activity.weekGifts.addAll(list);
                            callback.activity.hasNextWeek = true;
                        }
                        callback.activity.weekGiftAdapter.notifyDataSetChanged();
                    } else {
                        if (callback.tab == 0) {
                            callback.activity.hasPrevWeek = false;
                        } else if (callback.tab == 1) {
                            callback.activity.hasNextWeek = false;
                        }
                    }
                    // Section visibility follows the size of the whole list after the merge, not
                    // just the size of this page.
                    if (callback.activity.weekGifts.size() > 0) {
                        callback.activity.vLlWeek.setVisibility(View.VISIBLE);
                    } else {
                        callback.activity.vLlWeek.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (callback.tab == 0) {
                callback.activity.hasPrevWeek = false;
            } else if (callback.tab == 1) {
                callback.activity.hasNextWeek = false;
            }
            callback.activity.showToast("" + message);
        }
    }
}
