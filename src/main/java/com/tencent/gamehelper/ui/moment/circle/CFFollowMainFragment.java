/*
 * Builds the followed-moments feed page: a FeedRecyclerView backed by a FocusMomentRecyclerAdapter
 * whose header shows either the user's joined circles or up to three recommended circles the user
 * has not joined. setupLazyContent subscribes to feed and circle events, reads tagId, tagType and
 * incomeType from the arguments, and builds queryParams before binding the views, so the adapter
 * and listeners find their inputs ready. Circle-related events are debounced through a main-thread
 * Handler message that rebuilds the header and reloads the list. FragmentStateListener turns load
 * callbacks from the list into loading, retry and empty states. onDestroyView drops the
 * subscriptions and any pending reload.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.RoleBindingHelper;
import bili.FloatDensityUtil;
import bili.LayoutIds;
import bili.TextFadeHelper;
import bili.HintLoadListener;
import bili.ViewIds3;
import bili.MyCircleListScene;
import bili.NetSceneQueue;
import bili.FeedExposureTracker;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.RecommandFeedManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.FollowCircleFriendsListAdapter;
import com.tencent.gamehelper.ui.moment2.circle.RecInterstCircleView;
import com.tencent.gamehelper.ui.moment2.circle.RecMycircleHoriScrollView;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CFFollowMainFragment extends MomentBaseFragment implements GameEventListener, View.OnClickListener, FollowCircleFriendsListAdapter.EmptyFeedListener {
    /**
     * Created in setupLazyContent and released with unsubscribeAll in onDestroyView; null until
     * the lazy content is set up.
     */
    protected EventSubscriptions eventDispatcher;
    /**
     * tagId, tagType and incomeType are read from the fragment arguments in setupLazyContent and
     * stay 0 when there are no arguments; only tagType 5 forwards the topic extra and refreshes
     * the list after a post.
     */
    protected long tagId;
    protected int tagType;
    protected int incomeType;
    protected FeedRecyclerView recyclerView;
    protected FocusMomentRecyclerAdapter adapter;
    private View emptyView;
    private TextView tipView;
    private RecMycircleHoriScrollView myCircleView;
    private RecInterstCircleView recCircleView;
    private TextFadeHelper tipHelper;
    /**
     * Adapter header; every addView is preceded by removeAllViews, so it holds at most one child,
     * either myCircleView or recCircleView.
     */
    private LinearLayout container;
    private HintLoadListener stateListener;
    /**
     * Main-looper handler for the debounced reload. eventProc removes any pending message 10010
     * and posts a new one 1000 ms out. Example: three circle events 300 ms apart cause a single
     * reload about 1 s after the last one.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any 10010 still queued, so a burst handled here does not trigger a second
            // reload.
            removeMessages(10010);
            // Rebuilds the circle header first and then reloads the feed itself; recyclerView is
            // null until bindViews runs.
            reloadCircles();
            if (recyclerView != null) {
                recyclerView.reloadData();
            }
        }
    };

    /**
     * Queues a MyCircleListScene on the background network queue to refresh the joined-circle
     * data; this call does not redraw the header.
     */
    private void postRefreshEvent() {
        NetSceneQueue.getInstance().sendInBackground(new MyCircleListScene());
    }

    /**
     * Creates the header container, fills it from the current circle cache, attaches it to the
     * adapter and then requests fresh circle data. It must run after createAdapter because it
     * calls adapter.setHeaderView.
     */
    private void initContainer() {
        container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setClipChildren(false);
        container.setClipChildren(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A negative bottom margin of 8 dp, converted to pixels, pulls the first feed item up
        // under the header.
        layoutParams.bottomMargin = -FloatDensityUtil.dipToPx(getActivity(), 8.0F);
        container.setLayoutParams(layoutParams);
        loadCircleSection();
        adapter.setHeaderView(container);
        postRefreshEvent();
    }

    /**
     * 显示我加入的圈子
     *
     * @param circles
     */
    private void showMyCircles(List<Circle> circles) {

        // The circle views are built with the activity as context, so nothing is drawn once the
        // activity is finishing or destroyed.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }


        // A fresh view is made on first use or when the container has been emptied; otherwise the
        // existing one is reused and only its data is replaced.
        if (myCircleView == null || container.getChildCount() == 0) {
            myCircleView = new RecMycircleHoriScrollView(getActivity());
        }
        myCircleView.setMyCircles(circles);
        // If the recommended view occupies the container, it is removed, so the header never shows
        // both sections at once.
        if (container.indexOfChild(myCircleView) < 0) {
            container.removeAllViews();

            // An Android View can have only one parent, so a view still attached elsewhere is
            // replaced by a new instance before addView.
            if (myCircleView.getParent() != null) {
                myCircleView = new RecMycircleHoriScrollView(getActivity());
            }
            container.addView(myCircleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 显示推荐的圈子
     */
    private void showRecCircles() {


        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;

        }

        // Same reuse rule as in showMyCircles: the view is kept unless it is null or the container
        // is empty.
        if (recCircleView == null || container.getChildCount() == 0) {
            recCircleView = new RecInterstCircleView(getActivity());
        }

        // Reads the cached recommended circles the user has not joined; truncateRecCircles caps
        // the shown list at three.
        List<RecommentCircle> recommentCircles = CircleMomentManager.getInstance(getActivity()).getAllRecUnJoinCircleCache();
        recCircleView.setCircles(truncateRecCircles(recommentCircles));
        if (container.indexOfChild(recCircleView) < 0) {
            container.removeAllViews();

            if (recCircleView.getParent() != null) {
                recCircleView = new RecInterstCircleView(getActivity());
            }

            container.addView(recCircleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Picks the header section from the locally cached circles of the signed-in user. No circles
     * means recommendations are shown; otherwise the joined list is shown. Both paths leave the
     * header unchanged when the activity is gone.
     */
    private void loadCircleSection() {
        List<Circle> myCircles = CircleManager.getInstance().getCirclesByUserId(AccountMgr.getInstance().getMyselfUserId(), 0);
        if (myCircles == null || myCircles.isEmpty() || myCircles.size() < 1) {
            showRecCircles();
        } else {
            showMyCircles(myCircles);
        }
    }

    /**
     * True only while recCircleView is actually a child of the container, not merely created;
     * eventProc uses it to decide whether join events need a full reload.
     */
    private boolean isRecCircleShown() {
        return recCircleView != null && container != null && container.getChildCount() > 0 && container.indexOfChild(recCircleView) >= 0;

    }

    /**
     * The type parameter is not used. Every adapter shares recyclerView and queryParams, so both
     * must be set before this runs.
     */
    protected FocusMomentRecyclerAdapter createAdapter(int type) {
        return new FocusMomentRecyclerAdapter(getActivity(), recyclerView, queryParams);
    }

    /**
     * Builds the query context the adapter and feed list load with. It must run before bindViews,
     * which passes queryParams to createAdapter and sets its listViewListener.
     */
    protected void initMomentContext() {
        queryParams = new ContextWrapper();
        queryParams.init(tagId, 0, 5);
        queryParams.momentType = 2053;
        queryParams.momentIncomeType = incomeType;
        queryParams.showCircleFriend = true;
    }


    public void bindViews(View contentView) {
        tipView = (TextView) contentView.findViewById(ViewIds3.tipText);
        recyclerView = (FeedRecyclerView) contentView.findViewById(ViewIds3.feedRecyclerView);
        recyclerView.setActivity(getActivity());
        View submitMomentView = contentView.findViewById(ViewIds3.submitMomentButton);
        submitMomentView.setVisibility(View.VISIBLE);
        submitMomentView.setOnClickListener(this);
        adapter = createAdapter(tagType);
        recyclerView.bindAdapter(adapter);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) contentView.findViewById(ViewIds3.swipeRefreshLayout);
        recyclerView.setRefreshLayout(refreshLayout);
        emptyView = contentView.findViewById(ViewIds3.emptyView);
        // A new adapter with no items shows the loading panel and hides the retry panel until the
        // first load reports back through showEmpty.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            View processView = emptyView.findViewById(ViewIds3.loadingView);
            processView.setVisibility(View.VISIBLE);
            View retryView = emptyView.findViewById(ViewIds3.retryView);
            retryView.setVisibility(View.GONE);
        }
        // Retry starts a refresh and calls stateListener.onStart, which also rebuilds the circle
        // header. It then switches the empty view back to its loading panel.
        emptyView.findViewById(ViewIds3.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != recyclerView) {
                    recyclerView.startRefresh();
                }
                stateListener.onStart();
                emptyView.setVisibility(View.VISIBLE);
                View processView = emptyView.findViewById(ViewIds3.loadingView);
                processView.setVisibility(View.VISIBLE);
                View retryView = emptyView.findViewById(ViewIds3.retryView);
                retryView.setVisibility(View.GONE);
            }
        });
        // The list view is stored as queryParams' listViewListener and the state listener is
        // attached. Only then is the header built, because initContainer needs the adapter created
        // above.
        queryParams.listViewListener = recyclerView;
        stateListener = new FragmentStateListener(this);
        recyclerView.setListener(stateListener);
        initContainer();
        new FeedExposureTracker(recyclerView, tagId, tagType, "关注", 0);
    }

    /**
     * Returns at most three recommended circles. A null list gives a new empty list, five circles
     * give the first three via subList, and two circles are copied into a new list.
     */
    private List<RecommentCircle> truncateRecCircles(List<RecommentCircle> recommentCircles) {
        List<RecommentCircle> unJoinCircles = new ArrayList<>(0);
        if (recommentCircles == null) {
            return unJoinCircles;
        }
        if (recommentCircles.size() > 3) {
            unJoinCircles = recommentCircles.subList(0, 3);
        } else {
            unJoinCircles.addAll(recommentCircles);
        }
        return unJoinCircles;
    }

    /**
     * Handles load callbacks from the feed list and holds the fragment only weakly, so the list
     * does not keep it alive. Every callback does nothing once the fragment has been collected.
     */
    private static class FragmentStateListener implements HintLoadListener {

        private WeakReference<CFFollowMainFragment> fragmentRef;

        public FragmentStateListener(CFFollowMainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void showHint(String msg) {
            CFFollowMainFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            // Depends on tipHelper, which setupLazyContent creates before bindViews attaches this
            // listener.
            fragment.tipHelper.showFadingText(fragment.getActivity(), fragment.tipView, msg);
        }

        @Override
        public void showEmpty(boolean isEmpty) {
            CFFollowMainFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            // showCircleView is true when the adapter has zero or one item and a header is set.
            // Example: isEmpty true with a count of 1 and the header attached shows the empty
            // panel with its retry button. With a count of 3, or a count of 1 and no header, the
            // empty view is hidden.
            boolean showCircleView = (fragment.adapter.getItemCount() == 0 || fragment.adapter.getItemCount() == 1) && fragment.adapter.getHeaderView() != null;
            if (isEmpty && (showCircleView || fragment.adapter.getItemCount() == 0)) {
                fragment.emptyView.setVisibility(View.VISIBLE);
                View processView = fragment.emptyView.findViewById(ViewIds3.loadingView);
                processView.setVisibility(View.GONE);
                View retryView = fragment.emptyView.findViewById(ViewIds3.retryView);
                retryView.setVisibility(View.VISIBLE);
                View retryBtn = fragment.emptyView.findViewById(ViewIds3.retryButton);
                retryBtn.setVisibility(View.VISIBLE);
                ((Button) retryBtn).setText("当前暂无内容");
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }
            TLog.d(fragment.mTag, "onEmpty...");
        }

        public CFFollowMainFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        public void onStart() {
            // Runs the interface's default onStart and then rebuilds the circle header from the
            // cache. This happens whenever the list reports onStart, and also when the retry
            // button is pressed.
            HintLoadListener.super.onStart();
            CFFollowMainFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            fragment.reloadCircles();
        }
    }

    /**
     * Opens the post editor only when there is a current game and RoleBindingHelper reports a
     * bound role for it; otherwise nothing happens.
     */
    private void openSubmitMoment() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            return;
        }
        if (RoleBindingHelper.isBindRole(gameItem.f_gameId, getActivity())) {
            Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
            BaseBundle bd = getArguments();
            // A topic from the arguments is forwarded only when tagType is 5 and the topic is
            // non-empty.
            String topic = bd == null ? "" : bd.getString("topic");
            if (tagType == 5 && !TextUtils.isEmpty(topic)) {
                intent.putExtra("topic", topic);
            }
            intent.putExtra("fromPage", MomentMainFragment.class.getSimpleName());
            // onActivityResult checks request code 1 to refresh the list after a successful post.
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Redraws the header from cached circles, then asks for fresh joined and recommended circle
     * lists.
     */
    private void reloadCircles() {
        loadCircleSection();
        postRefreshEvent();
        CircleManager.getInstance().getRecomendCircles();
    }


    /**
     * EmptyFeedListener callback. It is skipped unless the activity is alive and the page is shown
     * and visible; the toast is posted through ThreadPool.runOnUiThread.
     */
    @Override
    public void onEmpty() {
        if(isActivityGone() || !isPageShown() || !isVisible()) {
            return;
        }
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TGTToast.showToast("没有更多了，去广场发现更多吧");
            }
        });

    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutIds.fragmentFollowMain;
    }

    @Override
    public void eventProc(EventId id, Object o) {
        Log.d("Notify_TIPS", "CFFollowMain eventId:" + id);
        switch (id) {
            case ON_STG_FEED_LIKE_MOD: {
                // Feed events update only the matching item in place instead of reloading the
                // list. The activity and adapter checks skip events that arrive before setup or
                // after detach.
                if (getActivity() != null && adapter != null) {
                    adapter.refreshFeedItem((FeedItem) o, 2);
                }
                break;
            }
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL: {
                if (getActivity() != null && adapter != null) {
                    // Comment events carry a HashMap whose "feed" entry is the changed FeedItem.
                    HashMap map = (HashMap) o;
                    adapter.refreshFeedItem((FeedItem) map.get("feed"), 3);
                }
                break;
            }
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem newFeed = (FeedItem) o;
                // Only items whose author matches queryParams.friendUserId are refreshed; changes
                // to other items are ignored.
                if (newFeed.f_userId != queryParams.friendUserId) {
                    break;
                }
                if (getActivity() != null && adapter != null) {
                    adapter.refreshFeedItem(newFeed, 1);
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() != null && adapter != null) {
                    adapter.removeFeedById((Long) o);
                }
                break;
            }
            case ON_MOMENT_LIST_STATE: {
                // Scroll state is broadcast for any list, so only a payload whose friendUserId
                // matches this page toggles the post button. The button is hidden while the list
                // scrolls and shown again when scrolling stops.
                if (o == null || !(o instanceof ContextWrapper)) {
                    break;
                }
                final ContextWrapper contextWrapper = (ContextWrapper) o;
                if (getActivity() != null) {
                    if (contextWrapper.friendUserId == queryParams.friendUserId) {
                        final int visibility;
                        if (contextWrapper.listScroll) {
                            visibility = View.GONE;
                        } else {
                            visibility = View.VISIBLE;
                        }

                        // The view change is posted to the activity's UI thread and checked
                        // against getView, which is null once the view is destroyed.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    getView().findViewById(ViewIds3.submitMomentButton).setVisibility(visibility);
                                }
                            }
                        });
                    }
                }
                break;
            }

            // These two add events fall through to the debounced reload unless the recommendation
            // header is on screen, in which case that view is kept. Joins shown there are handled
            // by ON_JOIN_CIRCLE_HAPPEN updating the single card. Deletions and a game change
            // always reload.
            case ON_STG_CIRCLESHIP_ADD:
            case ON_STG_CIRCLE_ADD:
                if (isRecCircleShown()) {
                    break;
                }
            case ON_STG_CIRCLE_DEL:
            case ON_STG_CIRCLESHIP_DEL:
            case ON_SUB_GAME_SELECT_CHANGED:
                // Debounce: any pending reload is cancelled and rescheduled 1000 ms later.
                handler.removeMessages(10010);
                handler.sendEmptyMessageDelayed(10010, 1000);
                break;
            case ON_STG_CIRCLE_MOD:
                break;
            case ON_JOIN_CIRCLE_HAPPEN:
                // Updates the joined card in place, only when the recommendation view is on screen
                // and the payload is a RecommentCircle.
                if (isRecCircleShown() && o instanceof RecommentCircle) {
                    RecommentCircle joinCircle = (RecommentCircle) o;
                    recCircleView.updateCircle(joinCircle);
                }
                break;
            case ON_USER_SET_RANKING:
                // Ranking changes refresh the whole list on the main thread.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.startRefresh();
                        }
                    }
                });
                break;
            case ON_INFO_FOLLOW_USER_CHANGE:
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter updates follow state from a JSONObject payload; any other
                        // payload type is ignored.
                        if (adapter != null && o instanceof JSONObject) {
                            adapter.updateFollowState((JSONObject) o);
                        }
                    }
                });

                break;
        }
    }

    @Override
    protected void setupLazyContent(ViewGroup contentView) {
        super.setupLazyContent(contentView);
        // Subscriptions are made before the arguments and views are set up; eventProc's activity
        // and adapter checks cover an event arriving in that window.
        eventDispatcher = new EventSubscriptions();
        eventDispatcher.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventDispatcher.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventDispatcher.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventDispatcher.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventDispatcher.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventDispatcher.subscribe(EventId.ON_MOMENT_LIST_STATE, this);
        eventDispatcher.subscribe(EventId.ON_STG_CIRCLE_ADD, this);
        eventDispatcher.subscribe(EventId.ON_STG_CIRCLE_MOD, this);
        eventDispatcher.subscribe(EventId.ON_STG_CIRCLE_DEL, this);
        eventDispatcher.subscribe(EventId.ON_STG_CIRCLESHIP_DEL, this);
        eventDispatcher.subscribe(EventId.ON_STG_CIRCLESHIP_ADD, this);
        eventDispatcher.subscribe(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
        eventDispatcher.subscribe(EventId.ON_INFO_FOLLOW_USER_CHANGE, this);
        eventDispatcher.subscribe(EventId.ON_JOIN_CIRCLE_HAPPEN, this);
        eventDispatcher.subscribe(EventId.ON_USER_SET_RANKING, this);
        BaseBundle args = getArguments();
        if (args != null) {
            tagId = args.getLong("tagId");
            tagType = args.getInt("tagType");
            incomeType = args.getInt("momentincometype");
        }
        // tipHelper and queryParams must exist before bindViews, which builds the adapter and
        // attaches the state listener that uses them.
        tipHelper = new TextFadeHelper();
        initMomentContext();
        bindViews(contentView);
        RecommandFeedManager.getInstance().deleteAll(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the post editor started with request code 1 refreshes the
        // list, and only when tagType is 5.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (tagType == 5) {
                if (recyclerView != null) {
                    recyclerView.startRefresh();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds3.submitMomentButton) {
            openSubmitMoment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops events reaching views that no longer exist. Removing message 10010
        // stops a queued reload from calling reloadCircles after the view is gone. The handler is
        // an inner class, so a pending message would also keep the fragment referenced.
        if (eventDispatcher != null) {
            eventDispatcher.unsubscribeAll();
        }
        handler.removeMessages(10010);
    }

    @Override
    protected View getScrollableView() {
        return recyclerView;
    }
}
