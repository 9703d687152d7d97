/*
 * Hosts a list of topic feeds that refreshes by swiping. onCreateView reads the tag id, tag type
 * and title-bar flag from the arguments, builds the ContextWrapper for the tag, and then creates
 * the list view and its adapter. The adapter class is chosen by tag type, and the wrapper must
 * exist before the adapter is created because the adapter receives it.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.IdRes2;
import bili.LayoutRes;
import bili.TopicFeedAdapter;
import bili.TopicListLoader;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;

public class TopicFragment extends BaseContentFragment {

    private static final String TAG = TopicFragment.class.getSimpleName();
    protected TopicFeedAdapter adapter;
    private int tagType;
    private long tagId;
    protected ContextWrapper wrapper;
    protected FeedPageListView feedListView;

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(LayoutRes.fragment_v2_topic, null);

        Bundle bundle = getArguments();
        // getArguments must not be null here, or this call throws a NullPointerException.
        boolean showTitleBar = bundle.getBoolean("showTitleBar", false);

        if (!showTitleBar) {
            // The hosting activity must be a BaseActivity, or this cast fails.
            BaseActivity activity = (BaseActivity) getActivity();
            ActionBar bar = activity.getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }

        tagId = bundle.getLong("tagId");
        tagType = bundle.getInt("tagType");

        // Must run before initViews, since createAdapter passes the wrapper to the adapter's
        // constructor.
        initWrapper();

        initViews(root);

        return root;
    }

    private void initWrapper() {
        wrapper = new ContextWrapper();
        wrapper.init(tagId, 0, 5);
        wrapper.momentType = 5;
    }

    private void initViews(View root) {
        // The list view is found before createAdapter runs, because the adapter is built with a
        // reference to it.
        feedListView = root.findViewById(IdRes2.feed_list_view);
        feedListView.setActivity(getActivity());
        adapter = createAdapter(tagType);
        feedListView.setFeedAdapter(adapter);

        SwipeRefreshLayout refreshLayout = root.findViewById(IdRes2.refresh_layout);
        feedListView.setRefreshLayout(refreshLayout);

    }

    private TopicFeedAdapter createAdapter(int tagType){
        // Tag type 1008 gets a TopicListLoader; 1009 and every other value get a plain
        // TopicFeedAdapter.
        switch (tagType) {
            case 1009:
                return new TopicFeedAdapter(getActivity(), feedListView, wrapper);
            case 1008:
                return new TopicListLoader(getActivity(), feedListView, wrapper);
        }
        return new TopicFeedAdapter(getActivity(), feedListView, wrapper);
    }

    @Override
    public void loadContent() {
    }
}
