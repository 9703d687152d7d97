/*
 * Extends PageListView to tie a SwipeRefreshLayout, a PageLoader and a NewMsgListAdapter together.
 * bindRefresh registers refreshListener. On a pull it turns the spinner on, starts the loader,
 * tells the adapter a refresh began and installs loadCallback2. When that load finishes,
 * loadCallback2 stops the spinner, finishes the loader and tells the adapter the refresh ended.
 * bindRefresh must run before the user can pull, since both listeners use refreshLayout directly.
 */
package com.tencent.gamehelper.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LoadListener;
import bili.PageLoader;

import com.tencent.gamehelper.view.pagerlistview.PageListView;

/**
 * 消息模块用的列表view
 */
public class BaseNewMsgListView extends PageListView {

    private SwipeRefreshLayout refreshLayout;
    private PageLoader loader;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshLayout.setRefreshing(true);
            if (loader != null) {
                loader.startLoad();
            }

            ListAdapter adapter = getAdapter();
            // Adapters that are not NewMsgListAdapter are still refreshed but get no start or end
            // notification.
            if (adapter instanceof NewMsgListAdapter) {
                ((NewMsgListAdapter)adapter).notifyRefreshStart();
            }
            // Installed on every pull, so the finish hook is attached to the load this refresh
            // started.
            setLoadCallback(loadCallback2);
        }
    };

    private LoadListener loadCallback2 = new LoadListener() {
        @Override
        public void onFinish() {
            refreshLayout.setRefreshing(false);
            if (loader != null) {
                loader.finishLoad();
            }

            ListAdapter adapter = getAdapter();
            if (adapter instanceof NewMsgListAdapter) {
                ((NewMsgListAdapter)adapter).notifyRefreshEnd();
            }
        }
    };

    public BaseNewMsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRefresh(SwipeRefreshLayout refreshLayout, PageLoader loader) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(refreshListener);
        this.loader = loader;
    }
}
