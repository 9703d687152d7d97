/*
 * Passes a load-more response, unparsed, to ApplyLoadMoreResult on the main thread, along with the
 * page number that was requested.
 */
package com.tencent.gamehelper.ui.information;

import bili.NetEndListener;
import bili.AppContext;

import org.json.JSONObject;

class LoadMoreColumnCallback implements NetEndListener {

    final ColumnInfoFragment fragment;
    final int page;

    LoadMoreColumnCallback(ColumnInfoFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onNetEnd(int flag, int errCode, String msg, JSONObject resp, Object extra) {
        // errCode becomes the sub-code, which the result handler also requires to be 0.
        AppContext.getInstance().getMainHandler().post(new ApplyLoadMoreResult(this, flag, errCode, resp, msg));
    }
}
