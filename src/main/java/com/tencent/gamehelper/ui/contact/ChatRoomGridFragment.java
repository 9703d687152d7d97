/*
 * Shows a paged list of rows for one group, taking the group id and title from the host activity's
 * intent. initViews wires the PageListView to netListener and an adapter bound to that id, and the
 * state helper starts in loading. Each network end switches the helper to content or to an error
 * view whose click retries the page.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.ContactRowAdapter;
import bili.IdRes4;
import bili.NetEndListener;
import bili.LoadListener;
import bili.ResourceIds4;
import bili.StateViewHelper;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

import org.json.JSONObject;

public class ChatRoomGridFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private long groupId;
    private ContactRowAdapter adapter;
    private PageListView pageListView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private View bottomBar;
    private StateViewHelper stateView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds4.chat_room_grid_layout, container, false);
    }

    private void initViews(View parentView) {
        // A missing GROUP_ID gives 0, and the title is set only when the host is a BaseActivity.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            groupId = intent.getLongExtra("GROUP_ID", 0);
            String title=intent.getStringExtra("TITLE");
            if (getActivity() instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity)getActivity();
                baseActivity.setTitle(title);
            }
        }
        bottomBar = parentView.findViewById(IdRes4.bottom_bar);
        bottomBar.setVisibility(View.GONE);

        refreshLayout = parentView.findViewById(IdRes4.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        pageListView = parentView.findViewById(IdRes4.chat_room_grid_view);
        pageListView.setActivity(getActivity());
        pageListView.setNetCallback(netListener);
        adapter = new ContactRowAdapter(getActivity(), groupId);
        pageListView.bindAdapter(adapter);

        emptyLayout = parentView.findViewById(IdRes4.emptyLayout);
        // Switches between loading, content and error around the refresh layout, using emptyLayout
        // for the non-content states.
        stateView = new StateViewHelper(getActivity(), emptyLayout, refreshLayout);
        stateView.showLoading();
    }

    @Override
    public void onRefresh() {
        // Stops the spinner when the list reports that loading has finished.
        pageListView.setLoadCallback(new LoadListener() {
            @Override
            public void onFinish() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Both codes must be 0 for content; any other pair gives the error view. The view is updated
     * on the UI thread and skipped once detached.
     */
    private NetEndListener netListener = new NetEndListener() {
        @Override
        public void onNetEnd(final int errCode, final int errid, String errmsg, JSONObject rsp, Object extra) {
            if (getActivity()==null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(errCode==0&&errid==0){
                        stateView.showContent();
                    }else{
                        stateView.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Shows loading again before retrying, so the next network end
                                // decides the view.
                                stateView.showLoading();
                                pageListView.requestPage();
                            }
                        });
                    }
                }
            });
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
