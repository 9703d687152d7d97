/*
 * Shows a tag's moment feed with pull-to-refresh, a header built from tagLabel, an
 * empty/loading/retry panel and a button for posting a new moment. When the lazy content is set
 * up, the fragment subscribes to feed events, reads its arguments, builds queryParams in initArgs
 * and then builds the views in initViews. initViews needs queryParams to exist already. Feed
 * events patch or remove single items in the adapter, and a list-state event hides the submit
 * button while the list scrolls. A weakly held FragmentLoadCallback switches the empty panel and
 * shows fading hints as loads finish.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.Analytics;
import bili.EventSubscriptions;
import bili.FeedExposureTracker;
import bili.GameEventListener;
import bili.IdRes2;
import bili.LayoutRes;
import bili.HintLoadListener;
import bili.RoleBindingHelper;
import bili.NetworkUtil2;
import bili.TextFadeHelper;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.header.SuggestHeaderFactory;
import com.tencent.gamehelper.ui.moment2.RecomMomentRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RecomMomentFragment extends MomentBaseFragment implements GameEventListener , View.OnClickListener {

    protected int tagType;
    protected int momentIncomeType;
    protected String tagLabel;
    protected long tagId;
    protected FeedRecyclerView feedRecyclerView;
    protected RecomMomentRecyclerAdapter recyclerAdapter;
    protected SuggestHeaderFactory headerView;
    protected EventSubscriptions eventRegistry;
    private TextFadeHelper tipManager;
    private TextView titleView;
    private View emptyView;
    private HintLoadListener loadCallback;

    private String tagName = "";

    /**
     * Reports the click first, then stops early when the phone-bind check returns true or there is
     * no current game with a bound role. Only tag type 5 forwards the "topic" argument. Request
     * code 1 is what onActivityResult checks.
     */
    private void openSubmitMoment(){
        Analytics.report("click", "nz.trends.post", "0", null);
        if (NetworkUtil2.checkPhoneBind(getActivity())){
            return;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null || !RoleBindingHelper.isBindRole(gameItem.f_gameId, getActivity()))
            return;

        Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
        Bundle data = getArguments();
        String topic = data.getString("topic");
        if (tagType == 5 && !TextUtils.isEmpty(topic)){
            intent.putExtra("topic", topic);
        }

        startActivityForResult(intent, 1);
    }

    protected RecomMomentRecyclerAdapter createAdapter(int type) {

        return new RecomMomentRecyclerAdapter(getActivity(), feedRecyclerView, queryParams);
    }

    /**
     * Fills queryParams for this tag, and must run before initViews, which hands queryParams to
     * the adapter and header.
     */
    protected void initArgs() {
        queryParams = new ContextWrapper();
        queryParams.init(tagId, 0, 5);
        queryParams.momentIncomeType = momentIncomeType;
    }

    public void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(IdRes2.tip_text);
        feedRecyclerView = (FeedRecyclerView) rootView.findViewById(IdRes2.feed_list);
        feedRecyclerView.setActivity(getActivity());

        View submitView = rootView.findViewById(IdRes2.submit_button);
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(this);

        recyclerAdapter = createAdapter(tagType);
        feedRecyclerView.bindAdapter(recyclerAdapter);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)rootView.findViewById(IdRes2.swipe_refresh);
        feedRecyclerView.setRefreshLayout(refreshLayout);

        emptyView = rootView.findViewById(IdRes2.empty_view);
        // On first build the adapter usually has no items, so the panel shows the loading view and
        // hides the empty tip.
        if (recyclerAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(IdRes2.loading_view).setVisibility(View.VISIBLE);
            emptyView.findViewById(IdRes2.empty_tip).setVisibility(View.GONE);
        }
        emptyView.findViewById(IdRes2.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedRecyclerView != null) {
                    FeedRecyclerView feedRecyclerView = RecomMomentFragment.this.feedRecyclerView;
                    feedRecyclerView.startRefresh();
                }
                // loadCallback is only assigned further down in initViews, but any click comes
                // after initViews has finished.
                loadCallback.onStart();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(IdRes2.loading_view).setVisibility(View.VISIBLE);
                emptyView.findViewById(IdRes2.empty_tip).setVisibility(View.GONE);
            }
        });

        // Set before the header is created, so that the header factory receives queryParams with
        // its listener already filled in.
        queryParams.listViewListener = feedRecyclerView;
        headerView = new SuggestHeaderFactory(getActivity());
        View layout = headerView.createViewFromJson(tagLabel, queryParams);
        if (layout != null) {
            recyclerAdapter.setHeaderView(layout);
        }

        loadCallback = new FragmentLoadCallback(this);
        feedRecyclerView.setListener(loadCallback);

        FeedExposureTracker expoTracker = new FeedExposureTracker(feedRecyclerView, tagId, tagType, tagName, 0);
    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutRes.fragment_recom_moment;
    }

    @Override
    public void eventProc(EventId id, Object event) {
        switch (id) {
            case ON_STG_FEED_LIKE_MOD:
                if (getActivity() == null || recyclerAdapter == null) {
                    break;
                }
                recyclerAdapter.refreshFeedItem((FeedItem) event, 2);
                break;
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                if (getActivity() == null || recyclerAdapter == null) {
                    break;
                }

                // Comment events carry a map, and the changed feed is stored under "feed".
                HashMap<String, Object> map = (HashMap<String, Object>) event;
                recyclerAdapter.refreshFeedItem((FeedItem) map.get("feed"), 3);
                break;
            case ON_STG_FEED_ITEM_MOD:
                FeedItem item = (FeedItem) event;
                // Only edits to feeds whose author matches queryParams.friendUserId are applied.
                if (item.f_userId == queryParams.friendUserId && getActivity() != null && recyclerAdapter != null) {
                    recyclerAdapter.refreshFeedItem(item, 1);
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                if (getActivity() == null || recyclerAdapter == null) {
                    break;
                }
                recyclerAdapter.removeFeedById((Long) event);
                break;
            case ON_MOMENT_LIST_STATE:
                // Returns instead of breaking, which leaves the switch just the same.
                if (event == null || !(event instanceof ContextWrapper)) {
                    return;
                }

                final ContextWrapper wrapper = (ContextWrapper)event;
                if (getActivity() != null && wrapper.friendUserId == queryParams.friendUserId){
                    // While the matching list is scrolling the submit button is hidden, and it
                    // shows again once scrolling stops.
                    final int visibility = wrapper.listScroll ? View.GONE : View.VISIBLE;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view may already be destroyed by the time the posted task runs.
                            if (RecomMomentFragment.this.getView() == null)
                                return;

                            RecomMomentFragment.this.getView().findViewById(IdRes2.submit_button).setVisibility(visibility);
                        }
                    });
                }

            default:
                break;
        }

    }

    @Override
    protected void setupLazyContent(ViewGroup view) {
        super.setupLazyContent(view);
        // Each subscription here is removed again in onDestroyView through unsubscribeAll.
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventRegistry.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventRegistry.subscribe(EventId.ON_MOMENT_LIST_STATE, this);

        Bundle bundle = getArguments();
        tagId = bundle.getLong("tagId");
        tagType = bundle.getInt("tagType");
        momentIncomeType = bundle.getInt("momentincometype");
        // The default "推荐" is used only when the "tagName" key is absent or null.
        tagName = bundle.getString("tagName", "推荐");

        tipManager = new TextFadeHelper();

        initArgs();
        initViews(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1
                && tagType == 5) {
            // A post made from a topic tab (type 5) that came back with RESULT_OK reloads the
            // feed.
            if (feedRecyclerView != null) {
                feedRecyclerView.startRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.submit_button){
            openSubmitMoment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops events from reaching a fragment whose views are gone.
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
    }

    @Override
    protected View getScrollableView() {
        return feedRecyclerView;
    }

    @Override
    protected boolean shouldLazyLoad() {
        return true;
    }

    /**
     * A static class holding only a WeakReference, so the feed's listener does not keep a finished
     * fragment in memory. Each callback does nothing once the fragment has been collected.
     */
    private static class FragmentLoadCallback implements HintLoadListener {

        private WeakReference<RecomMomentFragment> fragmentRef;

        public RecomMomentFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        public FragmentLoadCallback(RecomMomentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void showEmpty(boolean start) {
            RecomMomentFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }

            // With start set and no items, the panel switches from loading to the empty tip plus
            // retry. Every other case hides the whole panel.
            if (start && fragment.recyclerAdapter.getItemCount() == 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.emptyView.findViewById(IdRes2.loading_view).setVisibility(View.GONE);
                fragment.emptyView.findViewById(IdRes2.empty_tip).setVisibility(View.VISIBLE);
                fragment.emptyView.findViewById(IdRes2.retry_button).setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void showHint(String tip) {
            RecomMomentFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            fragment.tipManager.showFadingText(fragment.getActivity(), fragment.titleView, tip);
        }
    }
}
