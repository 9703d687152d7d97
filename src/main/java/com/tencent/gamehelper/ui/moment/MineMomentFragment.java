/*
 * Shows the current user's moment feed in a pull-to-refresh list and keeps it in step with
 * app-wide feed events. onCreateView inflates the layout once, reuses it later and subscribes to
 * events. onViewCreated wires the list, optional header, adapter, empty view and exposure tracker.
 * Those objects are shared by the scroll listener, the event handler and the click handler, which
 * all null-check them because events and scrolls can arrive before setup or after teardown.
 * onDestroyView drops every subscription and releases the list and header.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LoadListener;
import bili.ColorRes;
import bili.EventSubscriptions;
import bili.IdRes2;
import bili.StringIds;
import bili.GameEventListener;
import bili.AppContext;
import bili.RoleBindingHelper;
import bili.MomentHeader;
import bili.NetworkUtil2;
import bili.EventCenter;
import bili.ScrollableViewProvider;
import bili.MomentFeedAdapter;
import bili.LayoutRes;
import bili.FeedExposureTracker;
import bili.Refreshable;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户动态页面：动态列表 + 下拉刷新
 */
public class MineMomentFragment extends MomentBaseFragment implements View.OnClickListener, Refreshable, GameEventListener, ScrollableViewProvider {

    private FeedPageListView listView;
    private MomentHeader headerManager;
    private MomentFeedAdapter feedAdapter;
    private FeedExposureTracker exposureTracker;
    private EventSubscriptions eventManager;
    private View rootView;

    private GestureDetector gestureDetector;
    /**
     * Set once the adapter first has items, so the initial visible range is reported a single time
     * from onScroll; idle scroll states report afterwards.
     */
    private boolean exposureReported = false;

    /**
     * Bound to the title label in onCreateView, so a double tap on the title reloads the feed from
     * the top.
     */
    private GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            refresh();
            return true;
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a settled list reports exposure, so a fling does not report every row it
            // passes.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                ListView listView = (ListView)view;
                int itemp = listView.getHeaderViewsCount();
                int first = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition();
                // Visible positions include header rows, so they are shifted into adapter
                // positions and clamped at 0. Example: one header, first 0 and last 5 become first
                // 0 and last 4.
                if(itemp > 0){
                    first -= itemp;
                    if(first < 0) first = 0;
                    last -= itemp;
                    if(last <= 0) last = 0;
                }
                View topChild = view.getChildAt(0);
                // A top row partly scrolled above the list's top edge does not count as seen, so
                // the range starts one row lower.
                if(topChild != null && topChild.getTop() < view.getTop()){
                    first += 1;
                }
                if(exposureTracker != null){
                    exposureTracker.setVisibleRange(first, last);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // visibleItemCount is passed as the second argument here, while the idle branch passes
            // a last position.
            if(exposureReported == false && feedAdapter != null && feedAdapter.getCount() > 0){
                exposureReported = true;
                if(exposureTracker != null){
                    exposureTracker.setVisibleRange(firstVisibleItem, visibleItemCount);
                }
            }
        }
    };

    @Override
    public void refresh() {
        if (listView != null) {
            listView.refreshFromTop();
        }
    }

    /**
     * Each check that fails ends the call quietly: a true result from checkPhoneBind, no current
     * game, or no role bound for that game. Only after all three pass is the submit screen opened,
     * tagged with this class's simple name as fromPage.
     */
    protected void openSubmitMoment() {
        if (NetworkUtil2.checkPhoneBind(getActivity())) {
            return;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            return;
        }
        if (!RoleBindingHelper.isBindRole(gameItem.f_gameId, getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
        intent.putExtra("fromPage", MineMomentFragment.class.getSimpleName());
        startActivity(intent);
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_FEED_LIKE_MOD:
                // The param is cast to FeedItem and patched in place with mode 2, without
                // reloading the list.
                if (getActivity() != null && feedAdapter != null) {
                    FeedItem likeItem = (FeedItem)param;
                    feedAdapter.refreshFeedItem(likeItem, 2);
                }
                break;
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                if (getActivity() != null && feedAdapter != null) {
                    // 如果是自己的动态，更新评价数目
                    HashMap map = (HashMap)param;
                    FeedItem feedItem = (FeedItem)map.get("feed");
                    if (feedItem != null && feedItem.f_userId == AccountMgr.getInstance().getMyselfUserId()) {
                        feedAdapter.refreshFeedItem(feedItem, 3);
                    }
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                if (getActivity() != null && feedAdapter != null) {
                    // The param is the removed feed's id, boxed as a Long.
                    feedAdapter.removeFeedById((Long)param);
                }
                break;
            case ON_SUB_GAME_SELECT_CHANGED:
                if (getActivity() != null && feedAdapter != null) {
                    // Posted to the UI thread so the adapter change runs on the main thread
                    // whatever thread raised the event.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            feedAdapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            case ON_STG_FEED_ITEM_ADD:
                final FeedItem item1 = (FeedItem)param;
                // A new item from this list's user, published from the home page, makes the list
                // scroll to the top after 100 ms. The delay gives the new row time to be added
                // first.
                if (item1.f_userId == queryParams.friendUserId && "homePage".equals(item1.publishSource)) {
                    ThreadPool.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TLog.d(mTag, "MineMomentFragment.run: mListView.setSelection");
                            feedAdapter.scrollToTop();
                        }
                    }, 100L);
                }
            // The add case above has no break, so added items also run this branch and are
            // refreshed with mode 1 when they belong to the listed user.
            case ON_STG_FEED_ITEM_MOD:
                FeedItem item = (FeedItem)param;
                // 不是本用户的动态，不需要更新
                if (item.f_userId == queryParams.friendUserId && getActivity() != null && feedAdapter != null) {
                    feedAdapter.refreshFeedItem(item, 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View getView3() {
        return listView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are forwarded, and only to the header, when one exists.
        if (resultCode == Activity.RESULT_OK && headerManager != null) {
            headerManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.toolbar_back_ico) {
            getActivity().finish();
        } else if (v.getId() == IdRes2.user_moment_stg_message_btn) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem == null) {
                return;
            }
            // The message screen opens only for a bound role. After opening it, the read event is
            // posted so other listeners can clear their new-message state.
            if (RoleBindingHelper.isBindRole(gameItem.f_gameId, getActivity())) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.startActivity(new Intent(activity, MessageMomentActivity.class));
                EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_NEW_MSG_READ, Boolean.TRUE);
            }
        } else if (v.getId() == IdRes2.user_moment_write_btn) {
            openSubmitMoment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. A reused root is first detached from
        // its old parent, because a view with a parent cannot be added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_user_moment, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }

        // 订阅消息
        eventManager = new EventSubscriptions();
        // A new subscription set is made on every view creation and emptied in onDestroyView, so
        // the handlers stay tied to the current view.
        eventManager.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventManager.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventManager.subscribe(EventId.ON_SUB_GAME_SELECT_CHANGED, this);

        rootView.findViewById(IdRes2.toolbar_back_ico).setOnClickListener(this);

        TextView contentTitle = (TextView)rootView.findViewById(IdRes2.moment_content_title_label);
        View titleDivider = rootView.findViewById(IdRes2.user_fragment_divider);
        if (titleDivider != null) {
            titleDivider.setVisibility(View.GONE);
        }
        contentTitle.setText(StringIds.moment_title);
        gestureDetector = new GestureDetector(getActivity(), doubleTapListener);
        // Returning true claims every touch, so the gesture detector sees the whole down/up
        // sequence it needs to detect a double tap.
        contentTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        View firstToolbarView = rootView.findViewById(IdRes2.toolbar);
        if (firstToolbarView != null) {
            firstToolbarView.setBackgroundColor(getResources().getColor(ColorRes.toolbar_background));
        }
        View secondToolbarView = rootView.findViewById(IdRes2.user_fragment_header_shadow);
        // When the layout has no shadow view, the toolbar's parent is tinted instead, so the area
        // around the toolbar matches it.
        if (firstToolbarView != null && secondToolbarView == null) {
            secondToolbarView = (View)firstToolbarView.getParent();
        }
        if (secondToolbarView != null) {
            secondToolbarView.setBackgroundColor(getResources().getColor(ColorRes.toolbar_background));
        }

        final ImageView messagesBtn = (ImageView)rootView.findViewById(IdRes2.user_moment_stg_message_btn);
        messagesBtn.setVisibility(View.VISIBLE);
        messagesBtn.setOnClickListener(this);

        View writeBtn = rootView.findViewById(IdRes2.user_moment_write_btn);
        writeBtn.setVisibility(View.VISIBLE);
        writeBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        eventManager.unsubscribeAll();
        if (listView != null) {
            listView.release();
        }
        if (headerManager != null) {
            headerManager.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header alpha is reset to 0 on every resume.
        listView.setHeaderAlpha(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (FeedPageListView)getView().findViewById(IdRes2.user_feed_listview);
        listView.setActivity(getActivity());
        applyDivider(listView);

        // Restores the hide-header flag saved by the base class. It must be set before
        // createHeaderManager, which returns null when the flag is on.
        if (savedInstanceState != null) {
            setHideHeader(savedInstanceState.getBoolean("ARG_KEY_HIDE_HEAD", false));
        }
        // feed header
        headerManager = createHeaderManager(true, null);
        if (headerManager != null) {
            listView.addHeaderView(headerManager.getRootView());
        }

        // feed list
        feedAdapter = new MomentFeedAdapter(getActivity(), listView, queryParams);
        // A tab name set through setQueryParamsWithTag brings back the scroll state that
        // getFeedParams saved with saveScrollState.
        if (!TextUtils.isEmpty(tagName)) {
            feedAdapter.restoreScrollState(tagName);
        }
        listView.setFeedAdapter(feedAdapter);
        queryParams.setListener(this, listView);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)getView().findViewById(IdRes2.user_moment_feed_refresh_layout);
        listView.setRefreshLayout(refreshLayout);

        // add empty content
        final View emptyLayout = getView().findViewById(IdRes2.user_feed_empty_view_stub);
        JSONObject empty = null;
        if(getArguments() != null){
            String params = getArguments().getString("TAB_PARAM");
            // Malformed JSON throws and is swallowed here, leaving empty null, so the empty view
            // gets an empty string.
            try{
                JSONObject paramsJson = new JSONObject(params);
                empty = paramsJson.optJSONObject("empty");
            }catch(Exception e){
            }
        }
        String btnLabel = AppContext.getInstance().getContext().getString(StringIds.empty_button_label);
        String text = empty != null? empty.toString() : "" ;
        GalleryMainFragment.bindEmptyView(btnLabel, text, emptyLayout.findViewById(IdRes2.user_feed_emtpy_content));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)emptyLayout.getLayoutParams();
        // Shifts the empty view by the host's margin. The default height of -1 equals
        // MATCH_PARENT.
        layoutParams.topMargin -= emptyTopMargin;
        layoutParams.height = emptyHeight;
        emptyLayout.setLayoutParams(layoutParams);
        listView.setEmptyView(emptyLayout);
        // The empty view starts in its loading state until the page handler reports a result.
        emptyLayout.findViewById(IdRes2.ow_global_loading_layout).setVisibility(View.VISIBLE);
        emptyLayout.findViewById(IdRes2.user_feed_emtpy_content).setVisibility(View.GONE);
        listView.setPageHandler(new LoadListener() {
            @Override
            public void showEmpty(boolean hasNext) {
                // true swaps the spinner for the empty-content message; false hides both.
                if (hasNext) {
                    emptyLayout.findViewById(IdRes2.ow_global_loading_layout).setVisibility(View.GONE);
                    emptyLayout.findViewById(IdRes2.user_feed_emtpy_content).setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.findViewById(IdRes2.ow_global_loading_layout).setVisibility(View.GONE);
                    emptyLayout.findViewById(IdRes2.user_feed_emtpy_content).setVisibility(View.GONE);
                }
            }
        });

        listView.setExternalScrollListener(scrollListener);

        // Created last, so the scroll listener's null check covers scroll events that fire before
        // this point.
        exposureTracker = new FeedExposureTracker(listView, queryParams.tagid, 0, "动态", 1);
    }

    @Override
    public JSONObject getFeedParams() {
        // Returns null until both the list and the adapter exist, that is, before onViewCreated or
        // when the view is missing.
        if (listView != null && feedAdapter != null) {
            return feedAdapter.saveScrollState(listView);
        }
        return null;
    }
}
