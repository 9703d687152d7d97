/*
 * Shows a paged feed of moments in a FeedPageListView with swipe-to-refresh, a header above the
 * list and a title-bar post button, and keeps the shown feed in step with bus events. onCreateView
 * restores the title-bar flag and queryParams from saved state; setupLazyContent then subscribes
 * to eight EventIds, reads the fragment arguments and calls initView, which needs headType and
 * suggest already set. The loadListener built in the constructor switches header and post-button
 * visibility when the feed empties or fills, and records that state in refreshing, which eventProc
 * reads later. onDestroyView publishes the first feed id, drops the subscriptions and releases the
 * list and header.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.ColorRes;
import bili.EventSubscriptions;
import bili.IdRes2;
import bili.StringIds;
import bili.GameEventListener;
import bili.MomentFeedAdapter;
import bili.Analytics;
import bili.AppContext;
import bili.RoleBindingHelper;
import bili.MomentHeader;
import bili.NetworkUtil2;
import bili.EventCenter;
import bili.ScrollableViewProvider;
import bili.LoadListener;
import bili.MomentInputPanel;
import bili.LayoutRes;
import bili.MomentEventReporter;
import bili.Refreshable;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements Refreshable through refresh(), GameEventListener through eventProc, and
 * ScrollableViewProvider by handing out listView.
 */
public class FriendMomentFragment extends MomentBaseFragment implements View.OnClickListener, Refreshable, GameEventListener, ScrollableViewProvider {
    private static final String TAG = FriendMomentFragment.class.getSimpleName();
    private FeedPageListView listView;
    private MomentFeedAdapter adapter;
    protected int tagType;
    protected String suggest;
    private EventSubscriptions eventRegistry;
    /**
     * 1 selects the MomentInputPanel header; any other value, including the default 0 when
     * arguments lack headType, selects the MomentHeader path.
     */
    private int headType;
    private MomentInputPanel gameHeader;
    /**
     * Stays null when createHeaderManager returns null, so every use of it is null-checked.
     */
    private MomentHeader friendHeader;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set to the flag passed to showEmpty, so it is true while the feed is shown as empty;
     * ON_MOMENT_LIST_STATE then keeps the title-bar post button hidden.
     */
    private boolean refreshing;
    /**
     * Replaced by setScrollState; onCreateView fills noTitleBar from saved state and initView
     * reads it to hide the title bar.
     */
    private TitleBarState scrollState;
    protected long tagId;
    /**
     * Built in the constructor so it already exists when initView hands it to the list as page
     * handler.
     */
    private LoadListener loadListener;

    /**
     * Mutable holder, so whoever passes one to setScrollState shares the same noTitleBar flag with
     * this fragment.
     */
    public static class TitleBarState {
        public boolean noTitleBar;
    }

    /**
     * Wires up the title bar, list, header, adapter and empty view; bundle here is the fragment
     * arguments passed from setupLazyContent, not saved state.
     */
    private void initView(View view, Bundle bundle) {
        view.findViewById(IdRes2.btn_back).setOnClickListener(this);
        View postButton = view.findViewById(IdRes2.btn_post);
        postButton.setVisibility(View.VISIBLE);
        postButton.setOnClickListener(this);
        // Hides the bar and its divider together when the flag restored in onCreateView is set.
        if (this.scrollState.noTitleBar) {
            view.findViewById(IdRes2.title_bar).setVisibility(View.GONE);
            view.findViewById(IdRes2.title_bar_divider).setVisibility(View.GONE);
        }
        ((ImageView) view.findViewById(IdRes2.title_icon)).setVisibility(View.GONE);
        ((TextView) view.findViewById(IdRes2.title_text)).setText(getResources().getString(StringIds.friend_moment_title));
        View titleContent = view.findViewById(IdRes2.title_content);
        if (titleContent != null) {
            titleContent.setBackgroundColor(getResources().getColor(ColorRes.title_bar_bg));
        }
        // When the layout has no title_container, the parent of title_content gets the same
        // background, so the whole bar area takes the colour.
        View titleContainer = view.findViewById(IdRes2.title_container);
        if (titleContent != null && titleContainer == null) {
            titleContainer = (View) titleContent.getParent();
        }
        if (titleContainer != null) {
            titleContainer.setBackgroundColor(getResources().getColor(ColorRes.title_bar_bg));
        }
        this.listView = (FeedPageListView) view.findViewById(IdRes2.feed_list);
        this.listView.setActivity(getActivity());
        applyDivider(this.listView);
        // headType 1 puts a MomentInputPanel view at the top of the list; otherwise the
        // hide-header argument is applied first, then createHeaderManager builds the MomentHeader,
        // and a null result leaves the list without a header.
        if (1 == this.headType) {
            this.gameHeader = new MomentInputPanel(this, this.queryParams, this.suggest);
            this.listView.addHeaderView(this.gameHeader.getView());
        } else {
            if (bundle != null) {
                setHideHeader(bundle.getBoolean("ARG_KEY_HIDE_HEAD", false));
            }
            MomentHeader createHeaderManager = createHeaderManager(true, this.suggest);
            this.friendHeader = createHeaderManager;
            MomentHeader momentHeader = this.friendHeader;
            if (momentHeader != null) {
                this.listView.addHeaderView(momentHeader.getRootView());
            }
        }
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes2.swipe_refresh);
        // The adapter, the header and the list listener all work from the same queryParams
        // instance.
        this.adapter = new MomentFeedAdapter(getActivity(), this.listView, this.queryParams);
        this.listView.setRefreshLayout(this.refreshLayout);
        this.listView.setPageHandler(this.loadListener);
        this.listView.setFeedAdapter(this.adapter);
        this.queryParams.setListener(this, this.listView);
        // Logs the scroll direction; only logging happens here.
        this.listView.setExternalScrollListener(new AbsListView.OnScrollListener() {
            // touchSlop is the smallest move in pixels the platform treats as a scroll; smaller
            // shifts within the same first item are ignored.
            private int touchSlop = ViewConfiguration.get(FriendMomentFragment.this.getActivity()).getScaledTouchSlop();
            private int lastFirstVisible = 0;
            private long lastClickTime;
            private int lastTop = 0;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (absListView.getChildAt(0) != null) {
                    int top = absListView.getChildAt(0).getTop();
                    // A change of first visible index gives the direction from the index alone and
                    // rebases lastTop on the new first child.
                    if (firstVisibleItem != this.lastFirstVisible) {
                        if (firstVisibleItem > this.lastFirstVisible) {
                            LogUtil.debug(FriendMomentFragment.TAG, "1下");
                        } else {
                            LogUtil.debug(FriendMomentFragment.TAG, "1上");
                        }
                        this.lastTop = top;
                    } else if (Math.abs(top - this.lastTop) > this.touchSlop) {
                        if (top <= this.lastTop && top < this.lastTop) {
                            LogUtil.debug(FriendMomentFragment.TAG, "2下");
                            // clickReport is logged only when more than 1000 ms passed since the
                            // previous such move; lastClickTime is updated on every move, so
                            // steady scrolling logs it once at its start.
                            if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                                LogUtil.debug(FriendMomentFragment.TAG, "clickReport");
                            }
                            this.lastClickTime = System.currentTimeMillis();
                        }
                        this.lastTop = top;
                    }
                    this.lastFirstVisible = firstVisibleItem;
                }
            }
        });
        // The empty view text comes from a string resource, plus the optional "empty" object of
        // the TAB_PARAM JSON argument; if that JSON can't be read or has no such object, an empty
        // string is passed instead.
        View emptyView = view.findViewById(IdRes2.empty_view);
        if (emptyView != null) {
            JSONObject emptyConfig = null;
            if (getArguments() != null) {
                String string = getArguments().getString("TAB_PARAM");
                try {
                    emptyConfig = new JSONObject(string).optJSONObject("empty");
                } catch (Exception ignored) {
                }
            }
            GalleryMainFragment.bindEmptyView(AppContext.getInstance().getContext().getString(StringIds.friend_moment_empty), emptyConfig != null ? emptyConfig.toString() : "", emptyView.findViewById(IdRes2.empty_content));
        }
        this.listView.getDividerHeight();
        this.listView.getDivider();
        TLog.d(TAG, "FriendMomentFragment.initView: ");
    }

    /**
     * Defaults are headType 0 and a fresh TitleBarState, which the arguments and setScrollState
     * may later replace.
     */
    public FriendMomentFragment() {
        this.headType = 0;
        this.scrollState = new TitleBarState();
        this.loadListener = new LoadListener() {

            @Override
            public void showEmpty(boolean empty) {
                // Returns without effect once the fragment has no activity or view, since it can
                // run from a Runnable posted by eventProc.
                View view = FriendMomentFragment.this.getView();
                if (FriendMomentFragment.this.getActivity() != null && view != null) {
                    // The header's button or post entry gets the empty flag, while the title-bar
                    // post button gets the opposite.
                    if (1 == FriendMomentFragment.this.headType) {
                        if (FriendMomentFragment.this.gameHeader != null) {
                            FriendMomentFragment.this.gameHeader.setButtonVisible(empty);
                        }
                    } else if (FriendMomentFragment.this.friendHeader != null) {
                        FriendMomentFragment.this.friendHeader.setPostEntryVisible(empty);
                    }
                    view.findViewById(IdRes2.btn_post).setVisibility(empty ? View.GONE : View.VISIBLE);
                    FriendMomentFragment.this.refreshing = empty;
                }
            }

            @Override
            public void onStart() {
                // Each load start broadcasts ON_FEED_PAGE_REFRESH with no data.
                EventCenter.getInstance().postEventWithData(EventId.ON_FEED_PAGE_REFRESH, (Object) null);
            }
        };
    }

    /**
     * A new holder only affects the view if it is set before onCreateView and initView read
     * this.scrollState.
     */
    public void setScrollState(TitleBarState titleBarState) {
        this.scrollState = titleBarState;
    }

    /**
     * getScrollableView and getView3 both expose listView, which is null until initView runs.
     */
    @Override
    protected View getScrollableView() {
        return this.listView;
    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutRes.fragment_friend_moment;
    }

    @Override
    protected boolean shouldLazyLoad() {
        return false;
    }

    /**
     * Applies bus events to the adapter; each branch first checks for an activity, UI visibility
     * changes go through runOnUiThread, and adapter calls run on the calling thread.
     */
    @Override
    public void eventProc(final EventId eventId, Object obj) {
        switch (eventId) {
            // No break: after scheduling showEmpty(false) it falls through into the
            // ON_STG_FEED_ITEM_MOD branch, so the added item is also refreshed with mode 1.
            case ON_STG_FEED_ITEM_ADD:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        public void run() {
                            FriendMomentFragment.this.loadListener.showEmpty(false);
                        }
                    });
                }
            case ON_STG_FEED_ITEM_MOD:
                FeedItem feedItem = (FeedItem) obj;
                if (getActivity() != null && this.adapter != null) {
                    this.adapter.refreshFeedItem(feedItem, 1);
                    return;
                }
                return;
            // Likes refresh the item with mode 2.
            case ON_STG_FEED_LIKE_MOD:
                if (getActivity() != null && this.adapter != null) {
                    this.adapter.refreshFeedItem((FeedItem) obj, 2);
                    return;
                }
                return;
            // Both comment events carry a map whose "feed" entry is the changed item; refresh uses
            // mode 3, and a count of 1 or less afterwards is treated as an empty feed.
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                if (getActivity() != null && this.adapter != null) {
                    this.adapter.refreshFeedItem((FeedItem) ((HashMap) obj).get("feed"), 3);
                    if (this.adapter.getCount() <= 1) {
                        getActivity().runOnUiThread(new Runnable() {

                            public void run() {
                                FriendMomentFragment.this.loadListener.showEmpty(true);
                            }
                        });
                        return;
                    }
                    return;
                }
                return;
            case ON_STG_FEED_ITEM_DEL:
                // Short-circuit order matters: the empty state is shown only when removeFeedById
                // reports a removal and the count then drops to 1 or less.
                if (getActivity() != null && this.adapter != null && this.adapter.removeFeedById((Long) obj) && this.adapter.getCount() <= 1) {
                    getActivity().runOnUiThread(new Runnable() {

                        public void run() {
                            FriendMomentFragment.this.loadListener.showEmpty(true);
                        }
                    });
                    return;
                }
                return;
            // Only states for the same friendUserId as queryParams apply; the post button becomes
            // GONE (8) while the list scrolls or the feed is empty and VISIBLE (0) otherwise, e.g.
            // listScroll false and refreshing false give 0.
            case ON_MOMENT_LIST_STATE:
                if (obj != null && (obj instanceof ContextWrapper)) {
                    ContextWrapper contextWrapper = (ContextWrapper) obj;
                    if (getActivity() != null && contextWrapper.friendUserId == this.queryParams.friendUserId) {
                        final int visibility = (contextWrapper.listScroll || this.refreshing) ? 8 : 0;
                        getActivity().runOnUiThread(new Runnable() {

                            public void run() {
                                if (FriendMomentFragment.this.getView() != null) {
                                    FriendMomentFragment.this.getView().findViewById(IdRes2.btn_post).setVisibility(visibility);
                                }
                            }
                        });
                        return;
                    }
                    return;
                }
                return;
            // A sub-game change reloads the list on the UI thread unless the activity is
            // finishing.
            case ON_SUB_GAME_SELECT_CHANGED:
                if (getActivity() != null && !getActivity().isFinishing() && this.listView != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        public void run() {
                            FriendMomentFragment.this.listView.refresh();
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Subscriptions come first, then the arguments are read, because initView uses headType and
     * suggest; tagId and tagType are kept in protected fields.
     */
    @Override
    protected void setupLazyContent(ViewGroup viewGroup) {
        super.setupLazyContent(viewGroup);
        this.eventRegistry = new EventSubscriptions();
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_ITEM_ADD, this);
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        this.eventRegistry.subscribe(EventId.ON_MOMENT_LIST_STATE, this);
        this.eventRegistry.subscribe(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
        Bundle arguments = getArguments();
        // With no arguments the four fields keep their defaults, so headType stays 0.
        if (arguments != null) {
            this.tagId = arguments.getLong("tagId");
            this.tagType = arguments.getInt("tagType");
            this.suggest = arguments.getString("suggest");
            this.headType = arguments.getInt("headType");
        }
        initView(viewGroup, arguments);
        MomentEventReporter.reportEvent23413();
    }

    @Override
    public View getView3() {
        return this.listView;
    }

    /**
     * Reloads from the top of the list; does nothing before initView has created the list.
     */
    @Override
    public void refresh() {
        if (this.listView != null) {
            this.listView.refreshFromTop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MomentHeader momentHeader;
        // Only RESULT_OK results are forwarded, and only to friendHeader; gameHeader never
        // receives them.
        if (resultCode == Activity.RESULT_OK && (momentHeader = this.friendHeader) != null) {
            momentHeader.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Both the header's post_entry and the title-bar btn_post lead here; the click is reported
     * first, then SubmitMomentActivity opens only if checkPhoneBind returns false and the current
     * game has a bound role.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.btn_back) {
            getActivity().finish();
        } else if (id == IdRes2.post_entry || id == IdRes2.btn_post) {
            Analytics.report("click", "nz.trends.post", "0", null);
            if (!NetworkUtil2.checkPhoneBind(getActivity())) {
                GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                if (currentGameInfo != null && RoleBindingHelper.isBindRole(currentGameInfo.f_gameId, getActivity())) {
                    startActivity(new Intent(getActivity(), SubmitMomentActivity.class));
                }
            }
        }
    }

    /**
     * Restores noTitleBar and queryParams from saved state before the base class builds the view,
     * so later view setup sees them; onSaveInstanceState writes the same two keys.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        TitleBarState titleBarState = this.scrollState;
        if (titleBarState != null && bundle != null) {
            titleBarState.noTitleBar = bundle.getBoolean("noTitleBar", false);
            this.queryParams = (ContextWrapper) bundle.getParcelable("wrapper");
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    /**
     * The first feed id is published before the list is released; relies on setupLazyContent
     * having created eventRegistry.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && this.adapter != null) {
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_FRIEND_MOMENT_LAST_MOMENTID, this.adapter.getFirstFeedId());
        }
        this.eventRegistry.unsubscribeAll();
        FeedPageListView feedPageListView = this.listView;
        if (feedPageListView != null) {
            feedPageListView.release();
        }
        MomentHeader momentHeader = this.friendHeader;
        if (momentHeader != null) {
            momentHeader.release();
        }
    }

    /**
     * Header alpha is reset to 0 each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        FeedPageListView feedPageListView = this.listView;
        if (feedPageListView != null) {
            feedPageListView.setHeaderAlpha(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("noTitleBar", this.scrollState.noTitleBar);
        bundle.putParcelable("wrapper", this.queryParams);
    }

    /**
     * Calls flushPendingFeeds on the list whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        FeedPageListView feedPageListView = this.listView;
        if (feedPageListView != null) {
            feedPageListView.flushPendingFeeds();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
