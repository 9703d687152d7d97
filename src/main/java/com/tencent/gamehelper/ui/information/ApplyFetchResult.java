/*
 * Runs on the main thread after ColumnFetchTask's two requests finish and applies their outcome to
 * the fragment. Each flag in results is true when its request failed. Index 0 is the channel list
 * and index 1 is the first unsubscribed page. A list is reloaded from ColumnInfoStorage only when
 * its request succeeded. Then the view is rebuilt and, for a pull-to-refresh, a tip is shown.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.storage.ColumnInfoStorage;

import java.util.List;

class ApplyFetchResult implements Runnable {

    final ColumnFetchTask task;
    final boolean[] results;

    ApplyFetchResult(ColumnFetchTask task, boolean[] results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        // Cleared first so that a new fetch or page load can start once this result is applied.
        task.fragment.isLoading = false;
        if (!results[0]) {
            task.fragment.subscribedColumns.clear();
            List<ColumnInfo> subscribed = ColumnInfoStorage.getInstance().getColumnListByGameIdOrder(task.fragment.channel.gameId);
            if (subscribed != null) {
                task.fragment.subscribedColumns.addAll(subscribed);
            }
        }
        if (!results[1]) {
            // Page 1 is the first unsubscribed page, which lets loadMore ask for page 2.
            task.fragment.currentPage = 1;
            task.fragment.unsubscribedColumns.clear();
            List<ColumnInfo> unsubscribed = ColumnInfoStorage.getInstance().getUnSubscribedColumnListByGameIdOrder(task.fragment.channel.gameId);
            if (unsubscribed != null) {
                task.fragment.unsubscribedColumns.addAll(unsubscribed);
            }
        }

        // The error state shows only if at least one request failed and both lists end up empty.
        task.fragment.updateContent(results[0] || results[1]);

        if (task.refresh) {
            task.fragment.swipeRefreshLayout.setRefreshing(false);
            // The failure tip needs both requests to fail; one success counts as refreshed.
            if (results[0] && results[1]) {
                task.fragment.showTipMessage("刷新失败，请稍候重试");
            } else {
                task.fragment.showTipMessage("(づ￣ 3￣)づ已刷新！");
            }
        }
    }
}
