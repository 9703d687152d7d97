/*
 * Receives the sticky request's result and, when the listener holds a callback, calls it with the
 * feed item and the outcome of isSuccess(); with no callback the result is ignored.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import bili.NetResponseHandler;

import org.json.JSONObject;

class TopResultCallback extends NetResponseHandler {
    final TopConfirmListener outer;
    TopResultCallback(TopConfirmListener outer) {
        this.outer = outer;
    }
    @Override
    protected void onResult(final int result, int returnCode, String json, JSONObject data, Object object) {
        if (outer.callback != null) {
            if (isSuccess()) {
                outer.callback.callback(outer.feedItem, true);
            } else {
                outer.callback.callback(outer.feedItem, false);
            }
        }
    }
}
