/*
 * Records the outcome of the first unsubscribed page for ColumnFetchTask. A failure sets slot 1 of
 * the results array, and a success updates the fragment's end-of-list flag from hasMore.
 */
package com.tencent.gamehelper.ui.information;

import bili.NetEndListener;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

class UnsubscribedColumnCallback implements NetEndListener {

    final ColumnFetchTask task;
    final boolean[] results;
    final CountDownLatch latch;

    UnsubscribedColumnCallback(ColumnFetchTask task, boolean[] results, CountDownLatch latch) {
        this.task = task;
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onNetEnd(int flag, int errCode, String msg, JSONObject resp, Object extra) {
        // The finally block counts down the latch even on the early return, so the waiting task is
        // not left blocked.
        try {
            if (flag != 0 || errCode != 0 || resp == null) {
                results[1] = true;
                return;
            }
            JSONObject jsonData = resp.optJSONObject("data");
            if (jsonData != null) {
                // A hasMore of 0, or a missing field, marks the list as complete.
                task.fragment.hasNoMore = jsonData.optInt("hasMore") == 0;
            }
        } finally {
            latch.countDown();
        }
    }
}
