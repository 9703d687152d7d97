/*
 * Applies one search response on the UI thread, and only if the search box still holds the keyword
 * the request was made for. It hides the footer, clears the in-flight flag and gives focus back to
 * the box. It then parses successful data or ends paging on error, and refreshes the empty state
 * last.
 */
package com.tencent.gamehelper.ui.search;

import android.view.View;

import com.tencent.common.log.TLog;

import org.json.JSONObject;

class SearchResultRunnable implements Runnable {

    final SearchCallback callback;

    final int ret;

    final int code;

    final JSONObject response;

    final String message;

    SearchResultRunnable(SearchCallback callback, int ret, int code, JSONObject response, String message) {
        this.callback = callback;
        this.ret = ret;
        this.code = code;
        this.response = response;
        this.message = message;
    }

    @Override
    public void run() {
        String current = this.callback.activity.mChildSearchView.getText().toString();
        // A response for an older keyword is dropped without touching any state.
        if (!this.callback.keyword.equals(current)) {
            return;
        }

        this.callback.activity.loadingFooterView.setVisibility(View.GONE);
        this.callback.activity.requesting = false;
        this.callback.activity.mChildSearchView.setFocusable(true);
        this.callback.activity.mChildSearchView.setFocusableInTouchMode(true);
        this.callback.activity.mChildSearchView.requestFocus();
        // Success needs both ret and code to be 0; on any other result the rows stay as they are
        // and scroll paging stops.
        if (this.ret == 0 && this.code == 0) {
            TLog.d(ChildSearchActivity.TAG, "SearchGetResultByTypeScene rsp, data = " + this.response.toString());
            this.callback.activity.handleSearchResult(this.callback.keyword, this.response);
        } else {
            TLog.e(ChildSearchActivity.TAG, "SearchGetResultByTypeScene rsp error, code =" + this.code + " msg=" + this.message);
            this.callback.activity.page = 0;
            this.callback.activity.reachedEnd = true;
        }

        this.callback.activity.updateEmptyState();
    }
}
