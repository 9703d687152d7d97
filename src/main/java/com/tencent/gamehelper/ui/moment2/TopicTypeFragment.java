/*
 * Lists the feeds of one topic tag in a FeedPageListView with pull-to-refresh. onCreateView reads
 * tagId and tagType from the arguments and builds a ContextWrapper for tagId. It then wires the
 * list to a TopicListAdapter, a SwipeRefreshLayout and an empty view. The wrapper has to exist
 * before setupFeedList runs, because the adapter is constructed with it.
 */
package com.tencent.gamehelper.ui.moment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LoadListener;
import bili.TopicListAdapter;
import bili.IdRes2;
import bili.LayoutRes;

import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;

public class TopicTypeFragment extends BaseContentFragment {

  protected FeedPageListView feedList;
  protected ContextWrapper wrapper;
  protected TopicListAdapter adapter;

  private long tagId;
  private int tagType;

  private TopicListAdapter createAdapter(int tagType) {
    return new TopicListAdapter(getActivity(), feedList, wrapper);
  }

  private void initWrapper() {
    wrapper = new ContextWrapper();
    wrapper.init(tagId, 0, 5);
  }

  private void setupFeedList(View contentView) {
    feedList = contentView.findViewById(IdRes2.topic_feed_list);
    feedList.setActivity(getActivity());

    adapter = createAdapter(tagType);
    feedList.setFeedAdapter(adapter);
    SwipeRefreshLayout swipeRefreshLayout = contentView.findViewById(IdRes2.refresh);
    feedList.setRefreshLayout(swipeRefreshLayout);
    final View emptyView = contentView.findViewById(IdRes2.topic_feed_list_empty_view);
    feedList.setEmptyView(emptyView);
    // The empty view starts with empty_layout_wrap shown and the topic_feed_list_empty message
    // hidden. The page handler's showEmpty callback swaps the two.
    emptyView.findViewById(IdRes2.empty_layout_wrap).setVisibility(View.VISIBLE);
    emptyView.findViewById(IdRes2.topic_feed_list_empty).setVisibility(View.GONE);
    feedList.setPageHandler(new LoadListener() {
      @Override
      public void showEmpty(boolean isEmpty) {
        emptyView.findViewById(IdRes2.empty_layout_wrap).setVisibility(View.GONE);
        emptyView.findViewById(IdRes2.topic_feed_list_empty).setVisibility(View.VISIBLE);
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(LayoutRes.layout_challenge_feed_list, null);
    Bundle bundle = getArguments();
    // A missing tagId or tagType reads as 0, but a null arguments bundle throws here.
    tagId = bundle.getLong("tagId");
    tagType = bundle.getInt("tagType");
    initWrapper();

    setupFeedList(v);

    return v;
  }

  @Override
  public void loadContent() {
  }


}
