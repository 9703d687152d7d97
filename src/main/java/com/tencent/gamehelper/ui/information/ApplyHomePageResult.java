/*
 * Main-thread step for the home page list: it replaces the subscribed columns with the parsed
 * result, rebuilds the view and, for a pull-to-refresh, stops the spinner.
 */
package com.tencent.gamehelper.ui.information;

import java.util.List;

class ApplyHomePageResult implements Runnable {

    final HomePageColumnCallback callback;
    final List columns;
    final boolean[] errors;

    ApplyHomePageResult(HomePageColumnCallback callback, List columns, boolean[] errors) {
        this.callback = callback;
        this.columns = columns;
        this.errors = errors;
    }

    @Override
    public void run() {
        callback.fragment.subscribedColumns.clear();
        callback.fragment.subscribedColumns.addAll(columns);

        // errors holds one flag, which is true when the request failed.
        callback.fragment.updateContent(errors[0]);

        if (callback.refresh) {
            callback.fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
