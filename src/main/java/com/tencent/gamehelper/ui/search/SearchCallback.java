/*
 * Remembers the keyword a request was sent for and hands each network result to the activity's UI
 * thread as a SearchResultRunnable.
 */
package com.tencent.gamehelper.ui.search;

import bili.NetEndListener;

import org.json.JSONObject;

class SearchCallback implements NetEndListener {


    final ChildSearchActivity activity;

    final String keyword;

    SearchCallback(ChildSearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onNetEnd(int ret, int code, String msg, JSONObject response, Object extra) {
        this.activity.runOnUiThread(new SearchResultRunnable(this, ret, code, response, msg));
    }
}
