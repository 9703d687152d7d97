/*
 * Screen that lists reply messages, with pull-to-refresh and a button that switches between two
 * filter modes. onCreate wires the list view, its adapter and netCallback, which shows either the
 * list or the empty view depending on the item count. The button flips filterMode between 0 and 2,
 * passes it to the adapter as its scene type, and reloads behind a progress dialog that closes
 * when the reload finishes. Pull-to-refresh reloads with refreshing flags set on both the adapter
 * and the layout, and posts a refresh event when done.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.EventCenter;
import bili.IdRes2;
import bili.LayoutRes;
import bili.LoadListener;
import bili.MessageListAdapter;
import bili.NetEndListener;
import bili.Refreshable;
import bili.StringIds;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.BasicPageListView;

import org.json.JSONObject;

/**
 * 回复列表
 */
public class MessageMomentActivity extends BaseActivity implements View.OnClickListener, Refreshable {

    private TextView filterToggle;
    private View emptyView;
    private SwipeRefreshLayout swipeRefresh;
    /** 过滤模式，0 或 2 */
    private int filterMode;
    /**
     * 显示列表
     */
    private BasicPageListView listView;
    /**
     * 消息数据
     */
    private MessageListAdapter adapter;
    private ContextWrapper contextWrapper;

    /**
     * Shared by every filter reload to close the dialog opened in toggleFilter.
     */
    private LoadListener hideProgressCallback = new LoadListener() {
        @Override
        public void onFinish() {
            hideProgress();
        }
    };

    /**
     * 根据数据条数切换列表与空视图
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject response, Object extra) {
            // Visibility is switched only while the adapter's sceneType is below 2. Otherwise both
            // views keep their current state.
            if (adapter.sceneType < 2) {
                // Zero items hides the swipe layout and shows the empty view. Any items reverse
                // that.
                if (adapter.getCount() > 0) {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    swipeRefresh.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.msg_filter_button) {
            toggleFilter();
        }
    }

    private void toggleFilter() {
        // The dialog stays up until hideProgressCallback runs at the end of the reload.
        showProgress("过滤中，请稍候...");
        // Alternates 0 → 2 → 0 and sets the button text for the new mode. Any other value changes
        // neither, but the list still reloads.
        if (this.filterMode == 0) {
            filterToggle.setText("查看全部");
            this.filterMode = 2;
        } else if (this.filterMode == 2) {
            filterToggle.setText("只看评论");
            this.filterMode = 0;
        }
        adapter.setSceneType(this.filterMode);
        listView.refresh(hideProgressCallback);
    }

    /**
     * Loads the messages again from the first page.
     */
    @Override
    public void refresh() {
        // Guards against calls that arrive before onCreate has set listView.
        if (listView != null) {
            listView.refresh(LoadListener.DEFAULT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_message_moment);

        setTitle(getString(StringIds.msg_moment_title));
        emptyView = findViewById(IdRes2.msg_empty_view);
        TextView emptyText = emptyView.findViewById(IdRes2.empty_text);
        emptyText.setText(getString(StringIds.msg_empty_tip));
        emptyView.setVisibility(View.GONE);
        filterToggle = findViewById(IdRes2.msg_filter_button);
        filterToggle.setText("只看评论");
        filterToggle.setOnClickListener(this);

        listView = findViewById(IdRes2.msg_list_view);
        listView.setHost(this);
        contextWrapper = new ContextWrapper(this, listView);
        contextWrapper.sourceType = 4;
        // The adapter and the list view both use this one ContextWrapper.
        adapter = new MessageListAdapter(this, contextWrapper);
        listView.bindAdapter(adapter);
        // netCallback is the hook that keeps the empty view and the list in step with the data.
        listView.setNetCallback(netCallback);
        // 下拉更新消息
        swipeRefresh = findViewById(IdRes2.msg_swipe_refresh);
        // Field initializers run during construction, before onCreate, so refreshListener is
        // already set even though it is declared further down.
        swipeRefresh.setOnRefreshListener(refreshListener);
        // Matches the initial button text set above. toggleFilter only reacts to 0 or 2.
        filterMode = 0;
    }

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Both refreshing flags are set before the reload and cleared in onFinish. Afterwards
            // ON_STG_MOMENT_NEW_MSG_REFRESH is posted with null data.
            adapter.setRefreshing(true);
            swipeRefresh.setRefreshing(true);
            listView.refresh(new LoadListener() {
                @Override
                public void onFinish() {
                    swipeRefresh.setRefreshing(false);
                    adapter.setRefreshing(false);
                    EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_NEW_MSG_REFRESH, null);
                }
            });
        }
    };
}
