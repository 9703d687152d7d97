/*
 * Sets up a message list screen and wires it into a pull-to-refresh list. onCreate inflates the
 * layout and finds the empty view, list view and refresh layout. It then gets the adapter and the
 * page loader from the subclass hooks and hands them, with a network-end callback, to the list
 * view. After each request that callback switches between the list and the empty view.
 */
package com.tencent.gamehelper.ui.common;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LayoutIds;
import bili.NetEndListener;
import bili.PageLoader;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

import org.json.JSONObject;

/**
 * 消息模块的基类列表activity
 */
public abstract class BaseNewMsgListActivity extends BaseActivity {

    protected BaseNewMsgListView listView;
    protected View emptyView;
    protected NewMsgListAdapter adapter;

    protected PageLoader pageLoader;

    /**
     * Runs after each network request ends. It only acts while adapter.page is below 2, so a later
     * page that returns nothing never hides rows already shown. For example, on page 1 with 0 rows
     * the empty view shows, while on page 3 the visibility is left alone.
     */
    private NetEndListener netEndCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int requestId, int errorCode, String errorMsg, JSONObject ext, Object data) {
            if (adapter.page < 2) {
                if (adapter.getCount() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.layoutNewMsgList);
        setTitle(this.getString(StringRes.titleRes));

        emptyView = findViewById(ViewIds3.emptyViewId);
        listView = findViewById(ViewIds3.listViewId);
        listView.setActivity(this);

        // The adapter must exist before any request can end, because netEndCallback reads adapter
        // without a null check.
        adapter = createAdapter();

        SwipeRefreshLayout refreshLayout = findViewById(ViewIds3.refreshLayoutId);
        pageLoader = createPageLoader();
        listView.bindRefresh(refreshLayout, pageLoader);
        listView.setNetCallback(netEndCallback);
        listView.bindAdapter(adapter);
    }

    protected abstract PageLoader createPageLoader();
    protected abstract NewMsgListAdapter createAdapter();
}
