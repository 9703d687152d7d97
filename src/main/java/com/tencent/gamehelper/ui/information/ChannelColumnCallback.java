/*
 * Records in slot 0 of the shared results array whether the channel column request failed, then
 * releases one count of ColumnFetchTask's latch.
 */
package com.tencent.gamehelper.ui.information;

import bili.NetEndListener;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

class ChannelColumnCallback implements NetEndListener {

    final ColumnFetchTask task;
    final boolean[] results;
    final CountDownLatch latch;

    ChannelColumnCallback(ColumnFetchTask task, boolean[] results, CountDownLatch latch) {
        this.task = task;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onNetEnd(int flag, int errCode, String msg, JSONObject resp, Object extra) {
        if (flag != 0 || errCode != 0 || resp == null) {
            results[0] = true;
        }
        // Counted down on every outcome so that the waiting task wakes.
        latch.countDown();
    }
}
