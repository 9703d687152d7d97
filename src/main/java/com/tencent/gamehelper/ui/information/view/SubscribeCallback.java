/*
 * Receives the network result of a column subscribe request and passes only the error code and
 * sub-code to a SubscribeResultTask run on the UI thread. The message, response and data arguments
 * are ignored. The callback keeps the view and the ColumnInfo so the task can update both.
 */
package com.tencent.gamehelper.ui.information.view;

import bili.NetEndListener;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.model.ColumnInfo;

import org.json.JSONObject;

class SubscribeCallback implements NetEndListener {

    final InfoColumnView view;
    final ColumnInfo info;

    SubscribeCallback(InfoColumnView view, ColumnInfo info) {
        this.view = view;
        this.info = info;
    }

    @Override
    public void onNetEnd(int errCode, int errSubCode, String msg, JSONObject response, Object data) {
        ThreadPool.runOnUiThread(new SubscribeResultTask(this, errCode, errSubCode));
    }
}
