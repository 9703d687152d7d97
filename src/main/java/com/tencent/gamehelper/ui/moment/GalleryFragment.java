/*
 * Shows one user's photo feed in a FeedPageListView with swipe-to-refresh and an empty view that
 * shows a loading indicator until the first load reports. onCreateView inflates the layout, builds
 * a ContextWrapper for the friendUserId argument or the signed-in account, wires list, adapter and
 * empty view, then subscribes to five feed events that eventProc applies to the adapter;
 * onDestroyView unsubscribes them. setTopOffset and setEmptyHeight must be called before
 * onCreateView to affect the empty view. ON_GALLERY_TAB_CHANGE is posted with 0 when the view is
 * created and when the page is shown while a view exists.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LoadListener;
import bili.ColorRes;
import bili.EventSubscriptions;
import bili.IdRes2;
import bili.GameEventListener;
import bili.EventCenter;
import bili.ScrollableViewProvider;
import bili.NumberUtil;
import bili.LayoutRes;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;

import java.util.List;
import java.util.Map;

public class GalleryFragment extends BaseContentFragment implements ScrollableViewProvider, GameEventListener {
    private View headerView;
    private SwipeRefreshLayout refreshLayout;
    private FeedPageListView listView;
    private MomentPhotoFeedAdapter feedAdapter;
    private ContextWrapper wrapper;
    private String tips;
    private EventSubscriptions eventRegistry;
    private int topOffset;
    /**
     * -1 equals LayoutParams.MATCH_PARENT, so by default the empty view fills its parent's height.
     */
    private int emptyHeight = -1;

    /**
     * Single-slot hand-off: setData stores a list, hasData reports whether one is waiting, and
     * getData returns it and clears the slot, so a second getData yields null until setData is
     * called again.
     */
    public enum DataHolder {
        INSTANCE;
        
        private List<FeedItem> data;

        public static boolean hasData() {
            return INSTANCE.data != null;
        }

        public static List<FeedItem> getData() {
            List<FeedItem> list = INSTANCE.data;
            INSTANCE.data = null;
            return list;
        }

        public static void setData(List<FeedItem> list) {
            INSTANCE.data = list;
        }
    }

    /**
     * Defaults to the signed-in account's id; when arguments exist, friendUserId replaces it, and
     * Bundle.getLong returns 0 for a missing key.
     */
    private void initArguments() {
        long userId = NumberUtil.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getLong("friendUserId");
            this.tips = arguments.getString("param_tips");
        }
        this.wrapper = new ContextWrapper();
        this.wrapper.init(userId, 0, 2);
    }

    /**
     * bindEmptyView gets a fixed text plus the PARAM_EMPTY argument, which is null when arguments
     * lack it; with a layout topMargin of 40 and topOffset 100 the margin becomes -60, pulling the
     * empty view up.
     */
    private void initView(View view) {
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes2.swipe_refresh);
        this.listView = (FeedPageListView) view.findViewById(IdRes2.gallery_list);
        this.listView.setActivity(getActivity());
        this.listView.setBackgroundColor(getResources().getColor(ColorRes.gallery_bg));
        this.feedAdapter = new MomentPhotoFeedAdapter(getActivity(), this.listView, this.wrapper, this.tips);
        this.listView.setFeedAdapter(this.feedAdapter);
        this.listView.setRefreshLayout(this.refreshLayout);
        final View emptyView = view.findViewById(IdRes2.empty_view);
        GalleryMainFragment.bindEmptyView("分享下你有趣的游戏经历！", getArguments() != null ? getArguments().getString("PARAM_EMPTY") : "", emptyView.findViewById(IdRes2.empty_content));
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        marginLayoutParams.topMargin -= this.topOffset;
        marginLayoutParams.height = this.emptyHeight;
        emptyView.setLayoutParams(marginLayoutParams);
        this.listView.setEmptyView(emptyView);
        // The loading view shows first; the page handler swaps it for the empty content on its
        // first showEmpty call, whatever flag it gets.
        emptyView.findViewById(IdRes2.loading_view).setVisibility(View.VISIBLE);
        emptyView.findViewById(IdRes2.empty_content).setVisibility(View.GONE);
        this.listView.setPageHandler(new LoadListener() {

            @Override
            public void showEmpty(boolean empty) {
                emptyView.findViewById(IdRes2.loading_view).setVisibility(View.GONE);
                emptyView.findViewById(IdRes2.empty_content).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Adds, edits, likes and new comments apply only to feeds whose f_userId matches this
     * gallery's user; the modes are 1 for add or edit, 2 for likes and 3 for comments.
     */
    @Override
    public void eventProc(EventId eventId, Object obj) {
        switch (eventId) {
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem feedItem = (FeedItem) obj;
                if (feedItem.f_userId == this.wrapper.friendUserId && getActivity() != null) {
                    MomentPhotoFeedAdapter momentPhotoFeedAdapter = this.feedAdapter;
                    if (momentPhotoFeedAdapter != null) {
                        momentPhotoFeedAdapter.updateFeed(feedItem, 1);
                    }
                }
                break;
            }
            // Deletion carries only the feed id, so it goes to removeFeed with no owner check.
            case ON_STG_FEED_ITEM_DEL:
                if (getActivity() != null) {
                    MomentPhotoFeedAdapter momentPhotoFeedAdapter = this.feedAdapter;
                    if (momentPhotoFeedAdapter != null) {
                        momentPhotoFeedAdapter.removeFeed((Long) obj);
                    }
                }
                break;
            case ON_STG_FEED_LIKE_MOD: {
                FeedItem feedItem = (FeedItem) obj;
                if (feedItem.f_userId == this.wrapper.friendUserId && getActivity() != null) {
                    MomentPhotoFeedAdapter momentPhotoFeedAdapter = this.feedAdapter;
                    if (momentPhotoFeedAdapter != null) {
                        momentPhotoFeedAdapter.updateFeed(feedItem, 2);
                    }
                }
                break;
            }
            case ON_STG_FEED_COMMENT_ADD: {
                FeedItem feedItem = (FeedItem) ((Map) obj).get("feed");
                if (feedItem.f_userId == this.wrapper.friendUserId && getActivity() != null) {
                    MomentPhotoFeedAdapter momentPhotoFeedAdapter = this.feedAdapter;
                    if (momentPhotoFeedAdapter != null) {
                        momentPhotoFeedAdapter.updateFeed(feedItem, 3);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void loadContent() {
    }

    public void setEmptyHeight(int emptyHeight) {
        this.emptyHeight = emptyHeight;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Prefers the list inside the inflated layout; before onCreateView both headerView and
     * listView are null, so null is returned.
     */
    @Override
    public View getView3() {
        View view = this.headerView;
        if (view != null) {
            return view.findViewById(IdRes2.gallery_list);
        }
        return this.listView;
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        if (getView() != null) {
            EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
        }
    }

    /**
     * initArguments must run before initView, which builds the adapter from wrapper and tips.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.headerView = layoutInflater.inflate(LayoutRes.fragment_gallery, (ViewGroup) null);
        initArguments();
        initView(this.headerView);
        this.eventRegistry = new EventSubscriptions();
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_ITEM_ADD, this);
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        this.eventRegistry.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        return this.headerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.eventRegistry.unsubscribeAll();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
    }
}
