/*
 * Shows a scrollable feed of moments for one tag, with an optional suggestion header, an empty or
 * network-error view and a button for posting a new moment. The fragment arguments give the tag
 * settings, and they are read into a ContextWrapper query. That query decides which adapter is
 * built, and the adapter is bound to the FeedRecyclerView. After setup the fragment subscribes to
 * feed events, and eventProc updates the adapter in place: it refreshes, removes or inserts items
 * and changes follow state. Setup goes through setupLazyContent, so views, adapter and
 * subscriptions exist only after that call, and onDestroyView releases them.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LoadListener;
import bili.EventSubscriptions;
import bili.ViewIds;
import bili.GameEventListener;
import bili.Analytics;
import bili.RoleBindingHelper;
import bili.FloatDensityUtil;
import bili.NetworkUtil2;
import bili.LayoutRes;
import bili.ActivityTrack;
import bili.Refreshable;
import bili.FeedExposureTracker;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.header.SuggestHeaderFactory;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;

import java.util.HashMap;

import org.json.JSONObject;

public class FocusMomentFragment extends MomentBaseFragment implements GameEventListener, View.OnClickListener, Refreshable {
    protected FeedRecyclerView recyclerView;
    protected FocusMomentRecyclerAdapter adapter;
    protected EventSubscriptions eventCenter;
    protected long tagId;
    protected String suggest;
    protected int momentIncomeType;
    protected int tagType;
    protected int tagIdTag;
    protected View emptyView;
    protected SuggestHeaderFactory headerHelper;
    protected SwipeRefreshLayout refreshLayout;
    View headerView;
    /**
     * Read from the arguments in onCreateView and returned by shouldLazyLoad; it defaults to false
     * when the argument is absent.
     */
    boolean enableLazyLoad = false;
    /**
     * Tag name from the arguments; it decides whether new posts are inserted live and is passed to
     * the exposure tracker.
     */
    private String tagName2;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Keeps the adapter's header in step with the suggestion header; both callbacks do nothing
     * until setupViews has created headerView.
     */
    private SuggestHeaderFactory.HeaderListener headerListener = new SuggestHeaderFactory.HeaderListener() {
        @Override
        public void onContentChanged() {
            // Content changes are posted to the UI thread before touching the adapter. onClose
            // below calls the adapter directly, so it must already be called on the UI thread.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (headerView != null) {
                        adapter.setHeaderView(headerView);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onClose() {
            if (headerView != null) {
                adapter.removeHeader();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before super.onCreateView so the value is already set when shouldLazyLoad is asked
        // during view creation.
        enableLazyLoad = getArguments().getBoolean("enableLazyLoad", false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean shouldLazyLoad() {
        return enableLazyLoad;
    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutRes.i_focus_moment_fragment;
    }

    @Override
    protected void setupLazyContent(ViewGroup layout) {
        // The base class builds the layout first; only then can initEventsAndArgs find the list,
        // button and empty views inside it.
        super.setupLazyContent(layout);
        initEventsAndArgs(layout);
    }

    @Override
    public void onDestroyView() {
        // The checks below matter because eventCenter and recyclerView are created only in
        // setupLazyContent, so they stay null if the lazy content never loaded.
        super.onDestroyView();
        if (null != eventCenter) {
            eventCenter.unsubscribeAll();
        }

        if (null != recyclerView) {
            // Drops the LoadListener, which holds references to this fragment's views and adapter.
            recyclerView.setListener(null);
        }
    }

    /**
     * Order matters here: arguments must be read before initContextWrapper builds the query, and
     * the query must exist before setupViews creates the adapter from it.
     */
    private void initEventsAndArgs(View rootView) {
        eventCenter = new EventSubscriptions();
        // Each subscription routes to eventProc; ON_CIRCLE_READ is handled there but not
        // subscribed here, so it only arrives if a subclass subscribes it.
        eventCenter.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventCenter.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventCenter.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventCenter.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventCenter.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventCenter.subscribe(EventId.ON_MOMENT_LIST_STATE, this);
        eventCenter.subscribe(EventId.ON_INFO_FOLLOW_USER_CHANGE, this);
        eventCenter.subscribe(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventCenter.subscribe(EventId.ON_USER_SET_RANKING, this);

        Bundle arguments = getArguments();
        tagId = arguments.getLong("tagId");
        tagName2 = arguments.getString("tagName");
        tagType = arguments.getInt("tagType");
        suggest = arguments.getString("suggest");
        tagIdTag = arguments.getInt("tagIdtag");
        // Missing int and long arguments read as 0 and missing strings as null; a null suggest is
        // passed on to the header factory as is.
        momentIncomeType = arguments.getInt("momentincometype");

        initContextWrapper();

        setupViews(rootView);
    }

    protected void initContextWrapper() {
        queryParams = new ContextWrapper();
        // The tag id is passed to init together with the fixed values 0 and 5.
        queryParams.init(tagId, 0, 5);
        queryParams.momentIncomeType = momentIncomeType;
        queryParams.momentType = tagType;
        queryParams.tagid = tagIdTag;
    }

    /**
     * Chooses the adapter by tag type: 1 gives HotFocusMomentListAdapter, 5 gives
     * TopicFocusMomentListAdapter, and every other value, listed or not, gives
     * FocusMomentRecyclerAdapter. For example, tagType 3, 100 or 2051 all end with the plain
     * adapter.
     */
    protected FocusMomentRecyclerAdapter createAdapter(int type) {
        switch (type) {
            case 1:
                return new HotFocusMomentListAdapter(getActivity(), recyclerView, queryParams);
            case 2:
            case 4:
            case 3:
                return new FocusMomentRecyclerAdapter(getActivity(), recyclerView, queryParams);
            case 5:
                return new TopicFocusMomentListAdapter(getActivity(), recyclerView, queryParams);
            case 100:
                return new FocusMomentRecyclerAdapter(getActivity(), recyclerView, queryParams);

            case 2051:
            case 2052:
                return new FocusMomentRecyclerAdapter(getActivity(), recyclerView, queryParams);
            default:
                return new FocusMomentRecyclerAdapter(getActivity(), recyclerView, queryParams);
        }
    }

    /**
     * Called from the LoadListener's onStart each time a load begins; it is empty here, so
     * subclasses use it as a hook.
     */
    @Override
    public void refresh() {

    }

    /**
     * Sent as the fromPage extra when posting. eventProc compares a new item's publishSource with
     * the same MomentMainFragment name to decide whether to scroll to it.
     */
    protected String getPageName() {
        return MomentMainFragment.class.getSimpleName();
    }

    public FeedRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.fab_submit_moment) {
            startSubmitMoment();
        }
    }

    /**
     * The click is reported before any check, so it is counted even when posting stops at the
     * phone-bind or role check.
     */
    protected void startSubmitMoment(){
        Analytics.report("click","nz.trends.post","0", null);
        // Posting stops when the phone-bind check returns true.
        if (NetworkUtil2.checkPhoneBind(getActivity())) {
            return;
        }
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Posting also needs a current game and a role bound for that game's id.
        if (null == game || !RoleBindingHelper.isBindRole(game.f_gameId, getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
        Bundle args = getArguments();
        String topic = args.getString("topic");
        // Topic extras are added only on topic tabs (tagType 5) whose arguments carry a non-empty
        // topic.
        if (tagType == 5 && !TextUtils.isEmpty(topic)) {
            intent.putExtra("topic", topic);
            intent.putExtra("topicGameId",args.getInt("curtopicgameid"));
        }
        intent.putExtra("fromPage",getPageName());
        // Request code 1; onActivityResult below ignores every result.
        startActivityForResult(intent, 1);
    }

    public void setupViews(View layout) {
        // The post button is optional in the layout; when it exists it is shown and routed to
        // onClick.
        View view = layout.findViewById(ViewIds.fab_submit_moment);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
        }

        recyclerView = (FeedRecyclerView) layout.findViewById(ViewIds.list);
        recyclerView.setActivity(getActivity());
        adapter = createAdapter(tagType);
        recyclerView.bindAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(ViewIds.swipe_refresh_layout);
        // When an outer refresh layout was given through setRefreshLayout before setup, the inner
        // swipe layout is disabled. onFinish repeats this because the outer layout may be given
        // later.
        if (refreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
        recyclerView.setRefreshLayout(swipeRefreshLayout);
        // The query keeps a reference to the list as its listener, so code holding queryParams can
        // reach the list.
        queryParams.listViewListener = recyclerView;

        headerHelper = new SuggestHeaderFactory(getActivity());
        headerHelper.setListener(headerListener);
        // The header view is built now but attached to the adapter only when the header listener
        // reports a content change.
        headerView = headerHelper.createViewFromJson(suggest, queryParams);

        emptyView = layout.findViewById(ViewIds.empty_view);
        // A newly built adapter with no items shows the plain empty tips and hides the
        // network-error view.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(ViewIds.empty_tips).setVisibility(View.VISIBLE);
            emptyView.findViewById(ViewIds.network_error).setVisibility(View.GONE);
        }
        recyclerView.setListener(new LoadListener() {
            @Override
            public void onFinish() {
                LoadListener.super.onFinish();
                if (refreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onStart() {
                LoadListener.super.onStart();
                FocusMomentFragment.this.refresh();
            }

            @Override
            public void showEmpty(boolean networkError) {
                // The error view appears only for a network error on a list that is empty or holds
                // just the header. The adapter count includes the header, so a count of 1 with a
                // header means no feed items. Any other call hides the empty view.
                if (networkError && (adapter.getItemCount() == 0 || (adapter.getItemCount() == 1 && adapter.getHeaderView() != null))) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.findViewById(ViewIds.empty_tips).setVisibility(View.GONE);
                    emptyView.findViewById(ViewIds.network_error).setVisibility(View.VISIBLE);
                    if (adapter.getHeaderView() != null && emptyView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
                        // The height is set only while it is still 0 or less, so the size chosen
                        // on the first error is kept on later errors.
                        if (marginParams.height <= 0) {
                            int recyclerHeight = recyclerView.getHeight();
                            int headerHeight = adapter.getHeaderView().getHeight();
                            // The view fills the space below the header but is never shorter than
                            // 400dp. For example, a 1800px list with a 600px header leaves 1200px;
                            // if 400dp is 1200px on the device, the height becomes the 400dp
                            // value, which is the same 1200px.
                            int dif = recyclerHeight - headerHeight;
                            if (dif <= FloatDensityUtil.dp2px(getActivity(), 400f)) {
                                marginParams.height =FloatDensityUtil.dp2px(getActivity(), 400f);
                            } else {
                                marginParams.height = dif;
                            }
                            // The top margin equals the header height, which pushes the error view
                            // below the header.
                            marginParams.setMargins(marginParams.leftMargin, headerHeight, marginParams.rightMargin, marginParams.bottomMargin);
                            emptyView.setLayoutParams(marginParams);
                        }
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });

        // The tracker is given the list and the tag values; no reference to it is kept here.
        new FeedExposureTracker(recyclerView, tagId,tagType,tagName2,0);
    }

    /**
     * Stored only; it affects the inner swipe layout when setupViews or the LoadListener's
     * onFinish next checks it.
     */
    public void setRefreshLayout(SwipeRefreshLayout layout) {
        refreshLayout = layout;
    }

    @Override
    public void eventProc(EventId id, Object data) {
        Log.d("Notify_TIPS", "FocusMoment eventId:" + id);
        switch (id) {
            case ON_STG_FEED_ITEM_MOD: {
                final FeedItem feedItem = (FeedItem) data;
                // Item edits are applied only for items whose user id matches the query's
                // friendUserId. The like and comment events below apply to any item.
                if (feedItem.f_userId != queryParams.friendUserId) {
                    return;
                }
                if (getActivity() != null && adapter != null) {
                    // The second argument tells the adapter what changed: 1 for an item edit, 2
                    // for a like and 3 for a comment.
                    adapter.refreshFeedItem(feedItem, 1);
                }
                break;
            }
            case ON_STG_FEED_LIKE_MOD: {
                final FeedItem feedItem = (FeedItem) data;
                if (getActivity() != null && adapter != null) {
                    adapter.refreshFeedItem(feedItem, 2);
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() != null && adapter != null) {
                    adapter.removeFeedById((Long) data);
                }
                break;
            }
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL: {
                HashMap hashMap = (HashMap) data;
                FeedItem feedItem = (FeedItem) hashMap.get("feed");
                if (getActivity() != null && adapter != null) {
                    adapter.refreshFeedItem(feedItem, 3);
                }
                break;
            }
            case ON_MOMENT_LIST_STATE: {
                // Scroll state from other lists is ignored, because the friend user ids must
                // match. While the list scrolls the post button is hidden, and when it stops the
                // button is shown again.
                if (data == null || !(data instanceof ContextWrapper)) return;
                ContextWrapper wrapper = (ContextWrapper) data;
                if (getActivity() != null && wrapper.friendUserId == queryParams.friendUserId) {
                    final int visibility = wrapper.listScroll ? View.GONE : View.VISIBLE;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null && getView().findViewById(ViewIds.fab_submit_moment) != null) {
                                getView().findViewById(ViewIds.fab_submit_moment).setVisibility(visibility);
                            }
                        }
                    });
                }
                break;
            }
            case ON_INFO_FOLLOW_USER_CHANGE: {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The data type is checked inside the posted runnable, so data that is not
                        // a JSONObject is dropped without error.
                        if (adapter != null && data instanceof JSONObject) {
                            adapter.updateFollowState((JSONObject) data);
                        }
                    }
                });
                break;
            }
            case ON_STG_FEED_ITEM_ADD: {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs after the post to the main thread, so a fragment that
                        // became invalid in the meantime does nothing.
                        if (isActivityGone() || isInvalid() || !(data instanceof FeedItem)) {
                            return;
                        }
                        ActivityTrack.showNotifyTips("ON_STG_FEED_ITEM_ADD", getActivity());
                        FeedItem feedItem = (FeedItem) data;
                        // Posts published from a topic, a circle or the home page are not inserted
                        // into this feed.
                        if ("topic".equals(feedItem.publishSource) || "CircleFragment".equals(feedItem.publishSource) || "homePage".equals(feedItem.publishSource)) {
                            return;
                        }
                        // Only some tabs insert new posts live: tag id 2051 or 2, tag type 2050,
                        // or a tag with a fixed name.
                        if (tagId == 2051 || tagType == 2050 || tagId == 2 || "\u6700\u65b0".equals(tagName2)) {
                            // Before inserting into a list that is empty apart from the header,
                            // showEmpty(false) hides the empty view.
                            if (adapter.getItemCount() == 0 || (adapter.getItemCount() == 1 && adapter.getHeaderView() != null)) {
                                if (recyclerView.getListener() != null) {
                                    recyclerView.getListener().showEmpty(false);
                                }
                            }

                            adapter.insertFeedItem(0, feedItem);
                            if (MomentMainFragment.class.getSimpleName().equals(feedItem.publishSource)) {
                                if (adapter.getHeaderView() != null) {
                                    // The header takes position 0, so the new item at the top is
                                    // at position 1 when a header exists.
                                    recyclerView.scrollToPosition(1);
                                } else {
                                    recyclerView.scrollToPosition(0);
                                }
                            }
                        }
                    }
                });
                break;
            }
            case ON_USER_SET_RANKING: {
                if (recyclerView != null) {
                    // A ranking change reloads the whole list instead of patching single items.
                    recyclerView.startRefresh();
                }
                break;
            }
            case ON_CIRCLE_READ:
                onCircleRead();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook for ON_CIRCLE_READ, for subclasses to override.
     */
    protected void onCircleRead() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
