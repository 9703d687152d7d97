/*
 * Shows one contact's moment feed in a pull-to-refresh list. onCreateView inflates the layout,
 * subscribes to feed and friendship events, and wires the toolbar buttons. onViewCreated then
 * builds the list, header, adapter, empty view and exposure tracking. Events reach eventProc and
 * are applied to the adapter, or hide the top bar once the friendship check passes. queryParams,
 * taken from the base fragment, supplies the contact and viewer ids used for filtering, reporting
 * and friend requests. onResume and refresh depend on the list that onViewCreated assigns, and
 * onDestroyView undoes the subscriptions made in onCreateView.
 */
package com.tencent.gamehelper.ui.moment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.ColorRes;
import bili.EventSubscriptions;
import bili.FeedExposureTracker;
import bili.GameEventListener;
import bili.GameSceneFactory;
import bili.GameToolsManager;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MomentFeedAdapter;
import bili.MomentHeader;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.LoadListener;
import bili.Refreshable;
import com.tencent.gamehelper.ui.main.ReportActivity;
import bili.StringIds;
import bili.ScrollableViewProvider;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 联系人动态
 */
public class ContactMomentFragment extends MomentBaseFragment implements View.OnClickListener, Refreshable, GameEventListener, ScrollableViewProvider {

    /**
     * Built in onViewCreated around doubleTapListener and fed every raw touch on the title text,
     * so a double tap on the title refreshes the feed.
     */
    private GestureDetector gestureDetector;
    //控件
    private FeedPageListView feedListView;
    //适配器
    private MomentFeedAdapter feedAdapter;
    //下拉列表头部控件
    private MomentHeader headerBinder;
    /**
     * A new popup is created on each showReportPopup call. The report, cancel and empty_view
     * branches of onClick dismiss it, and those ids only get this listener inside that popup.
     */
    private PopupWindow reportPopup;

    /**
     * Called through Refreshable and by the title double tap. It does nothing until onViewCreated
     * has assigned the list.
     */
    @Override
    public void refresh() {
        if (feedListView != null) {
            feedListView.refreshFromTop();
        }
    }

    /**
     * 注册事件监听
     */
    private EventSubscriptions eventHub;

    /**
     * The type of the payload depends on the event id. Likes and item add or modify send a
     * FeedItem, comments send a HashMap holding the item under "feed", deletes send a Long feed
     * id, and follow changes send a JSONObject. Each branch is skipped when the fragment is
     * detached (getActivity() is null) or the adapter is not built yet.
     */
    @Override
    public void eventProc(EventId id, final Object data) {
        switch (id) {
            case ON_STG_FEED_LIKE_MOD:
                if (getActivity() != null && feedAdapter != null) {
                    // Passes kind 2 to refreshFeedItem; comments pass 3 and item add or modify
                    // pass 1.
                    feedAdapter.refreshFeedItem((FeedItem) data, 2);
                }
                break;
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                if (getActivity() != null && feedAdapter != null) {
                    FeedItem feedItem = (FeedItem) ((HashMap) data).get("feed");
                    feedAdapter.refreshFeedItem(feedItem, 3);
                }
                break;
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD:
                FeedItem feedItem = (FeedItem) data;
                // Only items posted by the contact whose feed is shown are refreshed; posts by any
                // other user are ignored. The cast runs before the activity check.
                if (feedItem.f_userId == queryParams.friendUserId && getActivity() != null && feedAdapter != null) {
                    feedAdapter.refreshFeedItem(feedItem, 1);
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                if (getActivity() != null && feedAdapter != null) {
                    feedAdapter.removeFeedById((Long) data);
                }
                break;
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_MOD:
                GameSceneFactory.SceneProvider provider = GameSceneFactory.getSceneProvider();
                // The provider is asked about the pair (contact id, viewer id). When it reports
                // available, the view change is posted to the UI thread because it touches views.
                if (getActivity() != null && provider != null && provider.isAvailable(queryParams.friendUserId, queryParams.userId)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideTopBarAndResetMargin();

                        }
                    });
                }
                break;
            case ON_INFO_FOLLOW_USER_CHANGE: {
                // Also posted to the main thread. Payloads that are not a JSONObject are dropped.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (feedAdapter != null && data instanceof JSONObject) {
                            feedAdapter.updateFollowState((JSONObject) data);
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * ScrollableViewProvider hook; it returns null before onViewCreated.
     */
    @Override
    public View getView3() {
        return feedListView;
    }

    /**
     * 隐藏顶栏，消除底栏的空隙
     */
    private void hideTopBarAndResetMargin() {
        // Guards against events that arrive after the view has been destroyed.
        if (getView() == null) {
            return;
        }
        View topBar = getView().findViewById(IdRes2.top_bar);
        topBar.setVisibility(View.GONE);
        ViewGroup listContainer = getView().findViewById(IdRes2.stg_gallery_swiper_refresh);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)listContainer.getLayoutParams();
        // Zeroing the refresh container's bottom margin lets the list take the space the bar left.
        params.bottomMargin = 0;
        listContainer.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. back_btn, add_friend and more_action_img are wired in
        // onCreateView; the rest are wired in showReportPopup.
        if (v.getId() == IdRes2.back_btn) {
            getActivity().finish();
        } else if (v.getId() == IdRes2.add_friend) {
            addCommunityFriend();
        } else if (v.getId() == IdRes2.more_action_img) {
            showReportPopup();
        } else if (v.getId() == IdRes2.topic_report) {//举报按钮
            // Opens the report screen for the contact id with type 8 and an empty extra string,
            // then closes the menu.
            ReportActivity.start(getContext(), String.valueOf(queryParams.friendUserId), 8, "");
            reportPopup.dismiss();
        } else if (v.getId() == IdRes2.empty_view || v.getId() == IdRes2.more_action_cancel) {
            reportPopup.dismiss();
        }
    }

    /**
     * 点击添加社区好友
     */
    private void addCommunityFriend() {
        // The scene is built for the contact id with -1L. When the factory returns null, nothing
        // is sent and the user gets no feedback.
        LegacyNetScene friendAdd = GameSceneFactory.createScene(String.valueOf(queryParams.friendUserId), -1L);
        if (friendAdd != null) {
            friendAdd.setCallback(new NetEndListener() {

                @Override
                public void onNetEnd(int sceneType, int errCode, String errMsg, JSONObject responseData, Object userData) {
                    // The success toast needs both sceneType and errCode to be 0. Any other result
                    // shows the server's errMsg.
                    if(sceneType == 0 && errCode == 0) {
                        TGTToast.showToast("已添加为社区好友");
                    } else {
                        TGTToast.showToast(errMsg);
                    }
                }
            });
            // Queued to run in the background, so onNetEnd fires later.
            NetSceneQueue.getInstance().sendInBackground(friendAdd);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_contact_moment, null);
        // Subscribing here pairs with unsubscribeAll in onDestroyView, so every view lifecycle
        // gets exactly one set of listeners.
        eventHub = new EventSubscriptions();
        eventHub.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventHub.subscribe(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventHub.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventHub.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventHub.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventHub.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventHub.subscribe(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        eventHub.subscribe(EventId.ON_STG_APPFRIENDSHIP_MOD, this);
        eventHub.subscribe(EventId.ON_INFO_FOLLOW_USER_CHANGE, this);

        rootView.findViewById(IdRes2.back_btn).setOnClickListener(this);
        rootView.findViewById(IdRes2.add_friend).setOnClickListener(this);
        View topLayout = rootView.findViewById(IdRes2.moment_bg);

        // The same base colour goes to the navigation bar. If the layout has no navigation_bar,
        // the parent of moment_bg is coloured instead.
        if (topLayout != null) topLayout.setBackgroundColor(getResources().getColor(ColorRes.background_base));

        View containerLayout = rootView.findViewById(IdRes2.navigation_bar);

        if (topLayout != null && containerLayout == null) {
            containerLayout = (View) topLayout.getParent();
        }

        if (containerLayout != null) {
            containerLayout.setBackgroundColor(getResources().getColor(ColorRes.background_base));
        }
        ImageView rightBtn = rootView.findViewById(IdRes2.more_action_img);
        // The more button is hidden by default in the layout only as far as this code shows; it is
        // made visible here and opens the report menu.
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Events are unsubscribed before the list and header are released, so no event touches
        // released views.
        eventHub.unsubscribeAll();
        if (feedListView != null) {
            feedListView.release();
        }
        if (headerBinder != null) {
            headerBinder.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the header alpha to 0 on every resume. It needs feedListView from onViewCreated,
        // or it throws.
        feedListView.setHeaderAlpha(0);
    }

    /**
     * 弹出举报菜单
     */
    private void showReportPopup() {
        // Inflates the shared more-action menu and hides its first two items, leaving only the
        // relabelled report entry and cancel.
        View content = LayoutInflater.from(getActivity()).inflate(LayoutRes.popup_more_action, null);
        content.findViewById(IdRes2.more_action_first_item).setVisibility(View.GONE);
        content.findViewById(IdRes2.more_action_second_item).setVisibility(View.GONE);
        TextView delete = content.findViewById(IdRes2.topic_report);
        delete.setText("举报动态背景");
        content.findViewById(IdRes2.topic_report).setOnClickListener(this);
        content.findViewById(IdRes2.more_action_cancel).setOnClickListener(this);
        content.findViewById(IdRes2.empty_view).setOnClickListener(this);
        // The popup fills the whole screen, so the empty_view backdrop catches taps and dismisses
        // it through onClick. A background drawable is set alongside setOutsideTouchable because
        // PopupWindow needs one on older platforms to react to outside touches.
        reportPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reportPopup.setBackgroundDrawable(new BitmapDrawable());
        reportPopup.setOutsideTouchable(true);
        // The popup is anchored to the first child of the activity's content frame and pinned to
        // the top.
        ViewGroup decorView = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        reportPopup.showAtLocation(decorView, Gravity.TOP, 0, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView topTitle = getView().findViewById(IdRes2.top_bar_text);
        topTitle.setText(getResources().getString(StringIds.im_chat_top_bar_default_title));

        gestureDetector = new GestureDetector(getActivity(), doubleTapListener);
        // findViewById on the title returns the title itself. Returning true consumes every touch,
        // so only the gesture detector sees them.
        topTitle.findViewById(IdRes2.top_bar_text).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        feedListView = (FeedPageListView) getView().findViewById(IdRes2.feed_list_view);
        feedListView.setActivity(getActivity());
        applyDivider(feedListView);
        if (savedInstanceState != null) {
            // The hide-header flag is restored before createHeaderManager runs, so the header is
            // built with the saved setting.
            setHideHeader(savedInstanceState.getBoolean("ARG_KEY_HIDE_HEAD", false));
        }
        headerBinder = createHeaderManager(false, null);
        // The header is optional; the list has no header row when the manager returns null.
        if (headerBinder != null) {
            feedListView.addHeaderView(headerBinder.getRootView());
        }

        feedAdapter = new MomentFeedAdapter(getActivity(), feedListView, queryParams);

        if (!TextUtils.isEmpty(tagName)) {
            // Restores a saved scroll position only when a tag name is set.
            feedAdapter.restoreScrollState(tagName);
        }

        feedListView.setFeedAdapter(feedAdapter);
        // queryParams keeps this fragment behind a weak reference and uses the list as its gesture
        // listener.
        queryParams.setListener(this,feedListView);
        //下拉刷新控件
        SwipeRefreshLayout mRefreshLayout = getView().findViewById(IdRes2.stg_gallery_swiper_refresh);
        feedListView.setRefreshLayout(mRefreshLayout);

        //空界面
        final View emptyView = getView().findViewById(IdRes2.empty_view);
        // 配置空试图的默认文案
        String s = "";
        // The empty-state text config is the "empty" object in the TAB_PARAM JSON. A missing
        // argument, bad JSON or a missing key leaves s empty, and the default no-feed text is
        // used.
        if (getArguments() != null) {
            try {
                String tabParam = getArguments().getString("TAB_PARAM");
                JSONObject jo = new JSONObject(tabParam);
                JSONObject emptyJo = jo.optJSONObject("empty");
                s = emptyJo != null ? emptyJo.toString() : "";
            } catch (Exception e) {
                // ignored
            }
        }
        GalleryMainFragment.bindEmptyView(GameToolsManager.getInstance().getContext().getString(StringIds.str_no_feed), s, emptyView.findViewById(IdRes2.empty_hint_txt));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)emptyView.getLayoutParams();
        // Shifts the empty view up by emptyTopMargin and fixes its height to emptyHeight, both
        // from the base fragment.
        layoutParams.topMargin -= emptyTopMargin;
        layoutParams.height = emptyHeight;
        emptyView.setLayoutParams(layoutParams);
        feedListView.setEmptyView(emptyView);
        // The loading indicator shows until the first load finishes. showEmpty then swaps it for
        // the hint whatever isEmptyResult is.
        emptyView.findViewById(IdRes2.empty_loading_view).setVisibility(View.VISIBLE);
        emptyView.findViewById(IdRes2.empty_hint_txt).setVisibility(View.GONE);
        // 首次加载结束后隐藏加载中，显示空提示
        feedListView.setPageHandler(new LoadListener(){
            @Override
            public void showEmpty(boolean isEmptyResult) {
                emptyView.findViewById(IdRes2.empty_loading_view).setVisibility(View.GONE);
                emptyView.findViewById(IdRes2.empty_hint_txt).setVisibility(View.VISIBLE);
            }
        });

        feedListView.setExternalScrollListener(scrollListener);
        //动态曝光数据上报
        exposureReporter = new FeedExposureTracker(feedListView, queryParams.tagid, 0, "动态", 2);

    }

    /**
     * Returns the adapter's scroll snapshot as JSON, or null before the view exists.
     */
    @Override
    public JSONObject getFeedParams() {
        if (feedListView != null && feedAdapter != null) {
            return feedAdapter.saveScrollState(feedListView);
        }
        return null;
    }


    /**
     * 二次点击刷新数据
     */
    private GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            refresh();
            return true;
        }
    };

    /**
     * Makes the first-data exposure report in onScroll happen at most once per fragment instance.
     */
    private boolean exposureReported = false;
    private FeedExposureTracker exposureReporter;
    /**
     * Turns list scrolling into the feed positions that the exposure tracker counts as seen.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Ranges are only computed once scrolling settles.
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                return;

            ListView listView = (ListView) view;
            int headerSize = listView.getHeaderViewsCount();
            int first = view.getFirstVisiblePosition();
            int last = view.getLastVisiblePosition();
            // 去掉头部后的位置
            if(headerSize > 0){
                // Header rows are removed so positions index feed items. For example, with 1
                // header and visible rows 0 to 5, first becomes 0 (clamped) and last becomes 4.
                first = first - headerSize;
                first = first < 0 ? 0 : first;
                last = last - headerSize;
                last = last <= 0 ? 0 : last;
            }

            //获取第1个完全显示的item位置
            View itemView = view.getChildAt(0);
            // When the top child starts above the list's own top value, it is partly hidden, so
            // counting starts at the next row. For example, a top child at -20 against a list top
            // of 0 moves first from 0 to 1.
            if(itemView != null && itemView.getTop() < view.getTop()) {
                first++;
            }

            if (exposureReporter != null) exposureReporter.setVisibleRange(first, last);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 有数据触发可视数据位置
            if (!exposureReported && feedAdapter != null && feedAdapter.getCount() > 0) {
                // The flag is set before reporting so the first data-bearing scroll callback is
                // the only one that reports. It passes firstVisibleItem and visibleItemCount
                // straight from the callback, with header rows included.
                exposureReported = true;
                if (exposureReporter != null) exposureReporter.setVisibleRange(firstVisibleItem, visibleItemCount);
            }
        }
    };
}
