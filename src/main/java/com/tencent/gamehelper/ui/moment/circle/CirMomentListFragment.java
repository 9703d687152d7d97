/*
 * Shows a feed list filtered by the tag from the fragment arguments, with a horizontal strip of
 * the current user's circles as the list header. setupLazyContent subscribes to feed and circle
 * events, reads tagId, tagType and momentincometype, builds queryParams and then the views, in
 * that order, because both the adapter and the list listener depend on queryParams. Feed events
 * patch single adapter items in place. Circle events are debounced through messageHandler, which
 * refreshes the header and reloads the feed. EmptyStateCallback drives the empty and hint views
 * while holding the fragment only weakly. onDestroyView unsubscribes and drops any pending
 * refresh.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.MyCircleListScene;
import bili.EventSubscriptions;
import bili.HintLoadListener;
import bili.GameEventListener;
import bili.LayoutIds;
import bili.RoleBindingHelper;
import bili.SceneCenter;
import bili.TextFadeHelper;
import bili.ViewIds3;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.RecommandFeedManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment2.circle.RecMycircleHoriScrollView;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerView;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 圈子消息列表Fragment
 */
public class CirMomentListFragment extends MomentBaseFragment implements GameEventListener, View.OnClickListener, RecCircleFeedListAdapter.OnFeedEmptyListener {
    /**
     * Read from the "tagId" argument and passed to queryParams.init, so it must be set before
     * initContextWrapper runs.
     */
    protected long tagId;
    protected int tagType;//5话题
    /**
     * Copied into queryParams.momentIncomeType from the "momentincometype" argument.
     */
    protected int momentIncomeType;
    protected FeedRecyclerView feedRecyclerView;

    /**
     * Created in initViews through createAdapter; each event branch checks it for null because
     * events can arrive before the views exist.
     */
    protected RecCircleFeedListAdapter feedAdapter;

    /**
     * Assigned near the end of initViews, after the empty button's listener is set up; that
     * listener can only fire once initViews has returned, so the field is set by then.
     */
    private HintLoadListener emptyCallback;
    private View emptyView;

    /**
     * 事件订阅
     */
    protected EventSubscriptions eventHandler;

    /**
     * Target of showHint, which fades a message in through tipHelper.
     */
    private TextView tipView;
    private TextFadeHelper tipHelper;
    private RecMycircleHoriScrollView myCircleScrollView;

    @Override
    public void onFeedEmpty() {
        if (!isActivityGone() && isPageShown() && isVisible()) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TGTToast.showToast("没有更多了，去广场发现更多吧");
                }
            });
        }
    }

    /**
     * Called from initViews once feedRecyclerView has been found and queryParams built; subclasses
     * can override it to supply another adapter.
     */
    protected RecCircleFeedListAdapter createAdapter(int tag) {
        return new RecCircleFeedListAdapter(getActivity(), feedRecyclerView, queryParams);
    }

    @Override
    protected int getLazyLayoutId() {
        return LayoutIds.fragment_cir_moment_list;
    }

    /**
     * Must run after the arguments are read, since it copies tagId and momentIncomeType into the
     * new query parameters.
     */
    protected void initContextWrapper() {
        this.queryParams = new ContextWrapper();
        queryParams.init(tagId, 0, 5);
        queryParams.momentIncomeType = momentIncomeType;
    }

    public void initViews(View view) {
        tipView = view.findViewById(ViewIds3.tip_text);
        feedRecyclerView = view.findViewById(ViewIds3.feed_list);
        feedRecyclerView.setActivity(getActivity());

        View continBtn = view.findViewById(ViewIds3.contin_btn);
        continBtn.setVisibility(View.VISIBLE);
        continBtn.setOnClickListener(this);

        feedAdapter = createAdapter(tagType);
        feedAdapter.setEmptyListener(this);
        feedRecyclerView.bindAdapter(feedAdapter);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds3.swipe_refresh);
        feedRecyclerView.setRefreshLayout(swipeRefreshLayout);
        emptyView = view.findViewById(ViewIds3.empty_view);

        // A fresh adapter has no items, so the empty view opens in its loading state until
        // EmptyStateCallback.showEmpty hides it or switches it to the tips.
        if (feedAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(ViewIds3.empty_loading).setVisibility(View.VISIBLE);
            emptyView.findViewById(ViewIds3.empty_tips).setVisibility(View.GONE);
        }

        // A retry restarts the list refresh, runs emptyCallback.onStart (which also refreshes the
        // circle header) and puts the empty view back into its loading state.
        emptyView.findViewById(ViewIds3.empty_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedRecyclerView != null) {
                    feedRecyclerView.startRefresh();
                }
                emptyCallback.onStart();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(ViewIds3.empty_loading).setVisibility(View.VISIBLE);
                emptyView.findViewById(ViewIds3.empty_tips).setVisibility(View.GONE);
            }
        });

        // The query parameters keep a reference to the list, so whatever uses queryParams can
        // reach it.
        queryParams.listViewListener = feedRecyclerView;

        emptyCallback = new EmptyStateCallback(this);
        feedRecyclerView.setListener(emptyCallback);
        // Must follow createAdapter, because setupMyCircles installs the circle strip as the
        // adapter's header view.
        setupMyCircles();

    }

    /**
     * Requests the circle list in the background and rereads CircleManager's cached list into the
     * header one second later; if the request has not finished by then, the header keeps the older
     * list until the next refresh.
     */
    private void refreshCirclesDelayed() {
        SceneCenter.getInstance().sendInBackground(new MyCircleListScene());
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMyCircles();
            }
        }, 1000);
    }

    @Override
    public void eventProc(EventId eventId, Object obj) {
        switch (eventId) {
            case ON_STG_FEED_LIKE_MOD: {
                if (getActivity() != null && feedAdapter != null) {
                    feedAdapter.refreshFeedItem((FeedItem) obj, 2);
                }
                break;
            }
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem feedItem = (FeedItem) obj;
                // Item edits are applied only when the feed's user id equals
                // queryParams.friendUserId; edits for other users are ignored.
                if (feedItem.f_userId == this.queryParams.friendUserId) {
                    if (getActivity() != null && feedAdapter != null) {
                        feedAdapter.refreshFeedItem((FeedItem) obj, 1);
                    }
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() != null && feedAdapter != null) {
                    feedAdapter.removeFeedById((Long) obj);
                }
                break;
            }
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL: {
                if (getActivity() != null && feedAdapter != null) {
                    HashMap<String, Object> object = (HashMap<String, Object>) obj;
                    FeedItem feedItem = (FeedItem) object.get("feed");
                    feedAdapter.refreshFeedItem(feedItem, 3);
                }
                break;
            }
            case ON_MOMENT_LIST_STATE: {
                // Besides the null check, any payload other than a ContextWrapper is dropped; the
                // method returns here instead of breaking out of the switch.
                if (obj == null || !(obj instanceof ContextWrapper)) {
                    return;
                }
                ContextWrapper wrapper = (ContextWrapper) obj;
                if (getActivity() != null) {
                    if (wrapper.friendUserId == queryParams.friendUserId) {
                        // While the matching list reports listScroll the post button is hidden,
                        // and it is shown again when scrolling stops; the change is posted with
                        // runOnUiThread so that it touches the view on the main thread.
                        final int visibility = wrapper.listScroll ? View.GONE : View.VISIBLE;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    getView().findViewById(ViewIds3.contin_btn).setVisibility(visibility);
                                }
                            }
                        });
                    }
                }

                break;
            }

            case ON_STG_CIRCLE_ADD:
            case ON_STG_CIRCLE_MOD:
            case ON_STG_CIRCLE_DEL:
            case ON_STG_CIRCLESHIP_DEL:
            case ON_STG_CIRCLESHIP_ADD:
            case ON_SUB_GAME_SELECT_CHANGED: {
                //圈子改变，延迟刷新
                messageHandler.removeMessages(10010);
                messageHandler.sendEmptyMessageDelayed(10010, 1000);
                break;
            }
        }

    }

    /**
     * Bound to the main looper, so the header refresh and the feed reload always run on the UI
     * thread. Message 10010 is the only one sent to it.
     */
    private Handler messageHandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            removeMessages(10010);
            refreshMyCircles();
            // The field is read once into a local, so the null check and the reloadData call use
            // the same list.
            FlatRecyclerView feed = feedRecyclerView;
            if (feed != null) {
                feed.reloadData();
            }
        }
    };

    /**
     * Fills the header from the cached circles of the signed-in user, attaches it to the adapter
     * and then asks the server for a fresh list. The header shows the cached data until a later
     * refreshMyCircles call.
     */
    private void setupMyCircles() {
        myCircleScrollView = new RecMycircleHoriScrollView(getActivity());
        List<Circle> list = CircleManager.getInstance().getCirclesByUserId(AccountMgr.getInstance().getMyselfUserId(), 0);
        myCircleScrollView.setMyCircles(list);
        feedAdapter.setHeaderView(myCircleScrollView);
        notifyRefresh();
    }

    private void refreshMyCircles() {
        // Does nothing until setupMyCircles has created the strip, so circle events that arrive
        // early are ignored.
        if (myCircleScrollView != null) {
            List<Circle> list = CircleManager.getInstance().getCirclesByUserId(AccountMgr.getInstance().getMyselfUserId(), 0);
            myCircleScrollView.setMyCircles(list);
        }
    }

    private void notifyRefresh() {
        SceneCenter.getInstance().sendInBackground(new MyCircleListScene());
    }

    @Override
    protected void setupLazyContent(ViewGroup container) {
        super.setupLazyContent(container);

        // 注册所有事件
        eventHandler = new EventSubscriptions();
        eventHandler.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventHandler.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventHandler.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventHandler.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventHandler.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventHandler.subscribe(EventId.ON_MOMENT_LIST_STATE, this);
        eventHandler.subscribe(EventId.ON_STG_CIRCLE_ADD, this);
        eventHandler.subscribe(EventId.ON_STG_CIRCLE_MOD, this);
        eventHandler.subscribe(EventId.ON_STG_CIRCLE_DEL, this);
        eventHandler.subscribe(EventId.ON_STG_CIRCLESHIP_DEL, this);
        eventHandler.subscribe(EventId.ON_STG_CIRCLESHIP_ADD, this);
        eventHandler.subscribe(EventId.ON_SUB_GAME_SELECT_CHANGED, this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tagId = bundle.getLong("tagId");
            tagType = bundle.getInt("tagType");
            momentIncomeType = bundle.getInt("momentincometype");
        }
        // Must exist before any showHint call, because the callback dereferences it without a
        // check.
        tipHelper = new TextFadeHelper();
        initContextWrapper();
        initViews(container);
        RecommandFeedManager.getInstance().deleteAll(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the one openSubmitMoment passes to startActivityForResult, so
                // a successful post on a topic page (tagType 5) reloads the list.
                case 1: {
                    if (tagType == 5) {
                        if (feedRecyclerView != null) {
                            feedRecyclerView.startRefresh();
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    private void openSubmitMoment() {
        // Nothing opens unless there is a current game and RoleBindingHelper confirms a bound role
        // for it.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null && RoleBindingHelper.isBindRole(gameItem.f_gameId, getActivity())) {
            Intent it = new Intent(getActivity(), SubmitMomentActivity.class);
            Bundle bundle = getArguments();
            // The topic is forwarded only on topic pages (tagType 5) and only when it is
            // non-empty; with no arguments it is the empty string and is skipped.
            String topic = bundle == null ? "" : bundle.getString("topic");
            if (tagType == 5 && !TextUtils.isEmpty(topic)) {
                it.putExtra("topic", topic);
            }
            startActivityForResult(it, 1);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds3.contin_btn) {
            openSubmitMoment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventHandler != null) {
            eventHandler.unsubscribeAll();
        }
        // Drops a queued debounced refresh so that it cannot reload a list whose view has been
        // destroyed.
        messageHandler.removeMessages(10010);
    }

    /**
     * feed 列表无数据回调处理
     */
    private static class EmptyStateCallback implements HintLoadListener {

        /**
         * A weak reference lets the list keep this listener without keeping the fragment alive;
         * every callback returns early once the fragment is gone.
         */
        private WeakReference<CirMomentListFragment> fragmentRef;

        public EmptyStateCallback(CirMomentListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void showEmpty(boolean showBtn) {
            CirMomentListFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            // needTips is true when the adapter holds zero or one item and a header view is set.
            // For example, with a count of 1 and a header, showBtn true shows the tips and the
            // button; with a count of 1 and no header the view is hidden. With a count of 0 it is
            // shown whenever showBtn is true, and it is always hidden when showBtn is false.
            boolean needTips = (fragment.feedAdapter.getItemCount() == 0 || fragment.feedAdapter
                    .getItemCount() == 1) && fragment.feedAdapter.getHeaderView() != null;
            if (showBtn && (needTips || fragment.feedAdapter.getItemCount() == 0)) {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.emptyView.findViewById(ViewIds3.empty_loading).setVisibility(View.GONE);
                fragment.emptyView.findViewById(ViewIds3.empty_tips).setVisibility(View.VISIBLE);
                fragment.emptyView.findViewById(ViewIds3.empty_btn).setVisibility(View.VISIBLE);
                ((Button) fragment.emptyView.findViewById(ViewIds3.empty_btn)).setText("当前暂无内容");
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }
            TLog.d(fragment.mTag, "onEmpty...");
        }

        @Override
        public void showHint(String message) {
            CirMomentListFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            fragment.tipHelper.showFadingText(fragment.getActivity(), fragment.tipView, message);
        }

        @Override
        public void onStart() {
            // Runs the interface's default onStart first, then schedules the delayed circle-header
            // refresh.
            HintLoadListener.super.onStart();
            CirMomentListFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            fragment.refreshCirclesDelayed();
        }

        public CirMomentListFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }
    }

    @Override
    protected View getScrollableView() {
        return feedRecyclerView;
    }
}
