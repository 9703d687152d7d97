/*
 * Handles the friend search reply. It hides the progress indicator and shows an error toast when
 * the request failed or the reply lacks a data object; otherwise it passes the reply to
 * SearchResultRunnable on the UI thread.
 */
package com.tencent.gamehelper.ui.contact;

import android.widget.Toast;
import bili.NetEndListener;

import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class SearchCallback implements NetEndListener {
    final SearchFriendActivity activity;
    /**
     * The typed text, kept for SearchResultRunnable.
     */
    final String searchKeyword;

    SearchCallback(SearchFriendActivity searchFriendActivity, String keyword) {
        this.activity = searchFriendActivity;
        this.searchKeyword = keyword;
    }

    @Override
    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
        this.activity.hideProgress();
        if (errType != 0 || errCode != 0 || data.optJSONObject("data") == null) {
            TGTToast.showToast("没有查询到该社区ID信息", Toast.LENGTH_SHORT);
        } else {
            this.activity.runOnUiThread(new SearchResultRunnable(this, data));
        }
    }
}
