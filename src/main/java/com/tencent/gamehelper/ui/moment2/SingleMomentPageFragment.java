/*
 * Shows one feed item and its comments in a FeedSingleRecyclerView, and keeps that list in step
 * with like, comment and report events. onCreateView subscribes the fragment to four EventId
 * events and to the EventReportSuccess class. onViewCreated builds the adapter and binds the host
 * SingleMomentActivity's feed if it has one; otherwise refresh or bindFeed binds it later. Each
 * incoming event is checked against this page's feed id, merged from the shared FeedManager entry
 * through updateFeedItem, and applied to the adapter on the main thread. The subscriptions last
 * until onDestroy, so they outlive any single view.
 */
package com.tencent.gamehelper.ui.moment2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import bili.EventSubscriptions;
import bili.IdRes2;
import bili.GameEventListener;
import bili.MapUtil;
import bili.LayoutRes;
import bili.TypedEventListener;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.broadcastevents.EventReportSuccess;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.recycler.FeedSingleRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.FeedSingleRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class SingleMomentPageFragment extends BaseFragment implements GameEventListener, TypedEventListener {

  private FeedSingleRecyclerView recyclerView;

  private FeedSingleRecyclerAdapter adapter;
  private FeedItem feed;
  private ContextWrapper wrapper;
  private EventSubscriptions subscriptions;

  /**
   * Page type read from the arguments, 10 when absent. On type 10, a new comment whose
   * rootCommentId is 0 scrolls the list back to the top.
   */
  private int feedType;

  @Override
  public void eventProc(EventId id, Object data) {
    // Events can arrive before onViewCreated has built the adapter, and they are dropped until
    // then.
    if(adapter == null) {
      return;
    }
    switch (id) {
      case ON_STG_FEED_LIKE_MOD:
        FeedItem item = (FeedItem)data;
        // Like changes pass flag 2, which after the merge also calls onFeedUpdated; the comment
        // events below pass 3.
        updateFeedItem(item, 2);
        // 刷新点赞状态
        adapter.refreshIfSelected(11);
        break;
      case ON_STG_COMMENT_LIKE_MOD:
        if(data == null || !(data instanceof HashMap)) {
          return;
        }
        Map<String, Object> map = (HashMap<String, Object>)data;
        // The payload map carries the comment id under "commentId" and the new like state under
        // "type", and both go to the adapter's row update.
        long commentId = MapUtil.getLong(map, "commentId");
        int likeType = (int)map.get("type");
        adapter.updateCommentState(commentId, likeType);
        break;
      case ON_STG_FEED_COMMENT_ADD:
        if(data == null || !(data instanceof HashMap)) {
          return;
        }
        map = (HashMap<String, Object>)data;
        FeedItem commentFeed = (FeedItem)map.get("feed");
        if(commentFeed == null) {
          return;
        }
        // Comment events are applied only when the event's feed id equals this page's feed id.
        if(feed != null && commentFeed.f_feedId == feed.f_feedId) {
          updateFeedItem(commentFeed, 3);
          CommentItem comment = (CommentItem)map.get("comment");
          if(adapter != null) {
            adapter.addComment(comment);
          }
          if(feedType == 10) {
            // Only a comment with rootCommentId 0 on a type-10 page makes the list jump to
            // position 0. The scroll goes through runOnMainThread because it touches the view.
            if(comment.rootCommentId == 0) {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  recyclerView.scrollToPosition(0);
                }
              });
            }
          }
        }
        break;
      case ON_STG_FEED_COMMENT_DEL:
        if(data == null || !(data instanceof HashMap)) {
          return;
        }
        map = (HashMap<String, Object>)data;
        commentFeed = (FeedItem)map.get("feed");
        if(commentFeed == null) {
          return;
        }
        if(feed != null && commentFeed.f_feedId == feed.f_feedId) {
          updateFeedItem(commentFeed, 3);
          CommentItem comment = (CommentItem)map.get("comment");
          // A deletion is identified by the comment id and its root comment id, both read from the
          // map and handed to applyReply.
          long objId = MapUtil.getLong(map, "commentId");
          long fId = MapUtil.getLong(map, "rootCommentId");
            if(adapter != null) {
              adapter.applyReply(objId, fId);
            }
          }
          break;
        default:
          break;
      }
    }

  /**
   * Returns true when the list has no children, or when item 0 is first visible and its top edge
   * is not above the list's top. A first child whose top is -1 already counts as scrolled.
   */
  public boolean isListAtTop() {
    if(recyclerView.getChildCount() == 0) {
      //没有item的时候
      return true;
    }
    // Relies on the LinearLayoutManager installed in onViewCreated, so this must not be called
    // before the view exists.
    int firstVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    if(firstVisibleItemPosition == 0) {
      //滑动到顶部了
      int top = recyclerView.getChildAt(0).getTop();
      if(top < 0) {
        return false;
      } else {
        return true;
      }

    } else {
      return false;
    }

  }

  public void scrollToTop() {
    recyclerView.scrollToPosition(0);
  }

  /**
   * Opens the comment input for this page's feed. Requires feed to be set, either in
   * onViewCreated or through bindFeed.
   */
  public void onBottomAction() {
    adapter.showReplyInput(feed.f_feedId, null);
  }

  /**
   * Reloads the list from its first page. A page whose view was created before the host had its
   * feed binds the host's feed now, which sends the first request.
   */
  public void refresh() {
    if (adapter == null) {
      return;
    }
    if (feed == null) {
      FragmentActivity activity = getActivity();
      if (activity instanceof SingleMomentActivity && ((SingleMomentActivity) activity).getFeed() != null) {
        bindFeed(((SingleMomentActivity) activity).getFeed());
      }
      return;
    }
    recyclerView.refresh();
  }

  /**
   * Stores the feed and attaches the adapter to the list. The adapter must already exist, so call
   * this only after onViewCreated; binding again rebinds the same adapter with the new feed.
   */
  public void bindFeed(FeedItem feed) {
    this.feed = feed;
    adapter.setFeedItem(feed);
    recyclerView.bindAdapter(adapter);
  }

  public void updateFeedItem(FeedItem item, int flag) {
    if (item == null) {
      return;
    }
    // The FeedManager entry is treated as the latest copy. If the manager no longer holds this id,
    // the update is dropped.
    FeedItem feedRef = FeedManager.getInstance().getItemById(item.f_feedId);
    if (feedRef == null) {
      return;
    }
    if (feed != null && feedRef.f_feedId == feed.f_feedId) {
      // Only this page's own feed is re-parsed, and this happens before the hand-off to the main
      // thread.
      feedRef.parseFeedData();
    }
    final FeedItem latest = feedRef;
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // The id is checked again on the main thread because bindFeed may have replaced feed
        // between posting and running. setAlter then merges latest into the page's own feed object
        // under the given flag.
        if (feed != null && latest.f_feedId == feed.f_feedId) {
          feed.setAlter(latest, flag);
          if (adapter != null) {
            if (flag == 2) {
              onFeedUpdated(latest);
            }
          }
        }
      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // 避免重复注册
    if(subscriptions == null) {
      // onCreateView runs again each time the view is recreated, while unsubscribing happens only
      // in onDestroy, so the subscriptions are made once per fragment instance.
      subscriptions = new EventSubscriptions();
      subscriptions.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
      subscriptions.subscribe(EventId.ON_STG_COMMENT_LIKE_MOD, this);
      subscriptions.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
      subscriptions.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
      subscriptions.subscribeClass(EventReportSuccess.class, this);
    }
    return LayoutInflater.from(getContext()).inflate(LayoutRes.layout_topic_listview, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if(subscriptions != null) {
      subscriptions.unsubscribeAll();
    }
  }

  @Override
  public void onEvent(Object obj) {
    Log.d("SingleMomentPage", "onEvent:" + obj);
    if(obj instanceof EventReportSuccess) {
      EventReportSuccess event = (EventReportSuccess) obj;
      // Only report successes of type 7 are handled. Their origin key holds the id of the comment
      // to remove, parsed as a long.
      if (event.getType() == 7) {
        String originKey = event.getOriginKey();
        if (originKey != null) {
          long momentId = Long.parseLong(originKey);
          adapter.removeCommentById(momentId);
        }
      }
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle arguments = getArguments();
    // Arguments are required here; a fragment created without them fails on this getInt.
    feedType = arguments.getInt("type", 10);
    wrapper = arguments.getParcelable("wrapper");

    FragmentActivity activity = getActivity();
    if(activity instanceof SingleMomentActivity) {
      // 赋值一下
      feed = ((SingleMomentActivity) activity).getFeed();
    }
    recyclerView = view.findViewById(IdRes2.topic_comment_list);
    adapter = new FeedSingleRecyclerAdapter(activity, recyclerView, wrapper, feedType);
    recyclerView.setActivity(activity);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new FeedSingleDividerItemDecoration(getContext()));

    // If the host has no feed yet, the adapter is created but not bound, and refresh binds it
    // later.
    if (feed != null) {
      bindFeed(feed);
    }
  }

  public void onPageShown() {
  }

  /**
   * Called on the main thread from updateFeedItem after a flag 2 merge; the body is empty.
   */
  public void onFeedUpdated(FeedItem latest) {
  }
}
