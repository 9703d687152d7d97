/*
 * Shows feed videos as a vertical pager of ImmersionVideoFragment pages and extends the list in
 * both directions as the user swipes. feedItems is one list shared by reference with the pager
 * adapter, so each change here is followed by notifyDataSetChanged. The first item comes from the
 * static pendingItem set by launchWith, or from a MomentDetailScene request when only a momentId
 * is known. showStartItemAndLoad then asks ImmersionVideoFetcher for items before it (direction 1)
 * and after it (direction 0), and loadingPages allows one request per direction at a time.
 * Subscribed events update comment counts and friend state on the main thread.
 */
package com.tencent.gamehelper.immersionvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import bili.AsyncNetCallback;
import bili.ColorRes;
import bili.StatefulFragmentPagerAdapter;
import bili.StatusBarUtil;
import bili.StatReporter;
import bili.EventSubscriptions;
import bili.IdRes2;
import bili.GameEventListener;
import bili.NetEndListener;
import bili.LayoutRes;
import bili.MomentDetailScene;
import bili.NetSceneQueue;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.viewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ImmersionVideoListActivity extends BaseActivity {

    public static final String TAG = "ImmersionVideoListActivity";
    private VerticalViewPager viewPager;
    private View loadingView;
    private View emptyView;
    private TextView errorText;
    private TextView retryButton;
    private ImmersionVideoPagerAdapter adapter;
    private List<FeedItem> feedItems = new ArrayList<>();
    /**
     * Keyed by direction (0 after, 1 before). An entry is true while a request for that direction
     * is in flight; loadFeeds sets it and feedListener clears it.
     */
    private SparseBooleanArray loadingPages = new SparseBooleanArray();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImmersionVideoFetcher feedRequester;
    private EventSubscriptions eventManager;

    /**
     * When non-null, this item is put into the list first and its page opens at the intent's
     * playPos.
     */
    private FeedItem momentFeedItem;
    // start item handed over by launchWith, read back in readIntentParams
    private static FeedItem pendingItem;

    private long myUserId;
    private int gameId;
    private long momentId;

    /**
     * Last selected page, compared with the new one to tell a swipe back from a swipe forward.
     */
    private int currentPosition;

    private NetEndListener netCallback = new AsyncNetCallback() {
        @Override
        protected void onResult(int resultCode, int errorCode, String tips, Object data, Object userData) {
            // The result can arrive after the screen has closed, and the views are then left
            // alone.
            if (isDestroyed_() || isFinishing()){
                return;
            }
            if (isSuccess() && (data instanceof FeedItem)) {
                momentFeedItem = (FeedItem)data;
                momentFeedItem.parseFeedData(2);
                // The fetched item becomes the start item and loading goes on as if launchWith had
                // handed it over. A failure only shows the tips, and no list is loaded.
                showStartItemAndLoad();
            }else{
                TGTToast.showToast("请求失败:"+tips);
            }
        }

        @Override
        protected Object parseResponse(int resultCode, int errorCode, String tips, JSONObject jsonObject, Object userData) {
            // Any exception while building the item leaves null, which onResult then treats as a
            // failure.
            if (isSuccess()){
                FeedItem feedItem = null;
                try{
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    feedItem = FeedItem.initFromJson(jsonData);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return feedItem;
            }
            return null;
        }
    };

    private ImmersionVideoFetcher.ImmersionListListener feedListener = new ImmersionVideoFetcher.ImmersionListListener() {

        @Override
        public void onListLoaded(List<FeedItem> feedItemList, int direction) {
            onFeedLoaded(feedItemList, direction);
            // Clearing the flag on both success and error lets the next swipe to that edge request
            // again. Without it, that direction would stay blocked.
            loadingPages.put(direction, false);
        }

        @Override
        public void onListError(int resultCode, String errorMsg, int direction) {
            onFeedLoadError(resultCode, errorMsg);
            loadingPages.put(direction, false);
        }

    };

    private VerticalViewPager.OnPageChangeListener pageChangeListener = new VerticalViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (feedItems == null || feedItems.size() == 0) {
                return;
            }
            // The first page loads earlier items and the last page loads later ones. With a single
            // item both fire, each guarded by its own flag.
            if (position == 0) {
                loadFeeds(false, 1);
            }
            if (position == feedItems.size() - 1) {
                loadFeeds(false, 0);
            }
            // The swipe direction picks which stat id is reported; reselecting the same position
            // reports nothing.
            if (position < currentPosition) {
                StatReporter.report("600", "23438");
            } else if (position > currentPosition) {
                StatReporter.report("600", "23444");
            }
            currentPosition = position;
        }
    };

    private void initTitleBar() {
        hideInternalActionBar();
        findViewById(IdRes2.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        StatusBarUtil.applyStatusBarPadding(this, null, findViewById(IdRes2.back_btn));
    }

    private void initViews() {
        viewPager = findViewById(IdRes2.view_pager);
        viewPager.addOnPageChangeListener(pageChangeListener);

        loadingView = findViewById(IdRes2.loading_view);
        ((TextView)loadingView.findViewById(IdRes2.loading_text)).setTextColor(getResources().getColor(ColorRes.loading_text_color));

        emptyView = findViewById(IdRes2.empty_view);
        errorText = emptyView.findViewById(IdRes2.empty_text);
        errorText.setTextColor(getResources().getColor(ColorRes.empty_view_text_color));
        errorText.setVisibility(View.VISIBLE);
        retryButton = emptyView.findViewById(IdRes2.empty_button);
        retryButton.setTextColor(getResources().getColor(ColorRes.empty_view_text_color));

    }

    /**
     * Matches by feed id, so every copy of that feed in the list is changed. f_commentTotal is a
     * string: "5" becomes "6" on add, and an unparsable value counts as 0, so a delete then stores
     * "-1". Each live page then redraws its count.
     */
    private void updateCommentCount(long feedId, boolean isAdd) {
        for (FeedItem item : feedItems) {
            if (item.f_feedId == feedId) {
                int count = 0;
                try {
                    count = Integer.parseInt(item.f_commentTotal);
                } catch (Exception e) {

                }
                if (isAdd) {
                    count++;
                    item.f_commentTotal = String.valueOf(count);
                } else {
                    count--;
                    item.f_commentTotal = String.valueOf(count);
                }

            }
        }
        for (ImmersionVideoFragment page : adapter.activeFragments) {
            page.updateCommentCount();
        }
    }

    /**
     * isAdd true stores f_canAdd 0 and false stores 1, for every item by that user. Each live page
     * then refreshes its add button.
     */
    private void updateFriendStatus(long userId, boolean isAdd) {
        for (FeedItem item : feedItems) {
            if (item.f_userId == userId) {
                item.f_canAdd = isAdd ? 0 : 1;
            }
        }
        for (ImmersionVideoFragment page : adapter.activeFragments) {
            page.updateAddButton();
        }
    }

    private void onFeedLoadError(int resultCode, String errorMsg) {
        hideLoading();
        // Items already shown are kept on error; only an empty list switches to the network-error
        // view.
        if (feedItems.size() == 0) {
            showNetworkError();
        }
    }

    private void onFeedLoaded(List<FeedItem> feeds, int from) {
        if (feeds != null && feeds.size() > 0) {
            hideErrorState();
            // Direction 0 appends after the last item, and any other value prepends at index 0,
            // matching the anchor that loadFeeds picked.
            if (from == 0) {
                feedItems.addAll(feeds);
                adapter.notifyDataSetChanged();
            } else {
                feedItems.addAll(0, feeds);
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty result with nothing shown gives the empty state. With items shown, only the
            // append direction tells the user that everything is loaded; an empty prepend stays
            // silent.
            if (feedItems.size() == 0) {
                showEmptyState(null);
            } else if (from == 0) {
                TGTToast.showToast("小视频已经被加载完了呢╭(╯3╰)╮");
            }
        }
        hideLoading();
    }


    private long tagId;
    private long friendUserId;
    private long topicId;
    private long labelId;
    private long cleId;
    private int bizType;

    /**
     * Resets the screen for an intent: filters come from the extras, the list is cleared and the
     * start item is taken from pendingItem. The adapter must already exist, since this notifies
     * it.
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        bizType = intent.getIntExtra("bizType", 0);
        tagId = intent.getLongExtra("tagId", 0);
        friendUserId = intent.getLongExtra("friendUserId", 0);
        topicId = intent.getLongExtra("topicId", 0);
        labelId = intent.getLongExtra("labelId", 0);
        cleId = intent.getLongExtra("cleId", 0);
        momentId = intent.getLongExtra("momentId", 0);
        gameId = intent.getIntExtra("gameId", 0);
        momentFeedItem = null;
        feedItems.clear();
        adapter.notifyDataSetChanged();
        momentFeedItem = takePendingItem();
        // Replaces the intent's gameId with the current game's id. showStartItemAndLoad later sets
        // it from the start item when there is one.
        gameId = getCurrentGameId();
    }

    private void registerEvents() {
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_STG_FEED_LIKE_MOD, eventListener);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_MOD, eventListener);
        eventManager.subscribe(EventId.ON_ADD_FRIEND, eventListener);
        eventManager.subscribe(EventId.ON_DEL_FRIEND, eventListener);
        eventManager.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, eventListener);
        eventManager.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, eventListener);
    }

    /**
     * A handed-over item comes first. Otherwise a nonzero momentId starts a fetch that ends in
     * showStartItemAndLoad, and without either, loading starts with no start item.
     */
    private void loadInitialData() {
        if (momentFeedItem != null) {
            showStartItemAndLoad();
        } else if(momentId!=0){
            loadMomentFeed();
        } else{
            showStartItemAndLoad();
        }
    }

    // fromUpdate 1 loads items before the first one, 0 loads items after the last one
    private void loadFeeds(boolean isFirst, int fromUpdate) {
        // A request for a direction that is already in flight is dropped, so repeated selections
        // at an edge do not pile up requests.
        if (loadingPages.get(fromUpdate)) {
            return;
        }

        if (isFirst) {
            showLoading();
        }

        loadingPages.put(fromUpdate, true);

        // The anchor is the first item when loading before and the last item when loading after:
        // with 4 items and direction 0 it is index 3. An empty list sends feed id and time 0, and
        // each request asks for 10 items.
        long lastFeedId = 0;
        long lastFeedTime = 0;
        if (feedItems.size() > 0) {
            int index = 0;
            if (fromUpdate == 1) {
                index = 0;
            } else {
                index = feedItems.size() - 1;
            }
            FeedItem lastFeed = feedItems.get(index);
            lastFeedId = lastFeed.f_feedId;
            lastFeedTime = lastFeed.f_time;
        }

        feedRequester.requestVideoList(myUserId, lastFeedId, gameId , 10, lastFeedTime, fromUpdate, bizType, tagId, friendUserId, topicId, labelId,
                cleId);
    }



    /**
     * The feed item goes through the static pendingItem, not through the intent. The filters go
     * into extras that readIntentParams reads back, and showStartItemAndLoad reads playPos.
     */
    public static void launchWith(Context context, FeedItem feedItem, long playPos, int bizType, long tagId,
                                  long friendUserId, long topicId, long labelId, long cleId) {
        Intent intent = new Intent(context, ImmersionVideoListActivity.class);
        setPendingItem(feedItem);
        intent.putExtra("playPos", playPos);
        intent.putExtra("bizType", bizType);
        intent.putExtra("tagId", tagId);
        intent.putExtra("friendUserId", friendUserId);
        intent.putExtra("topicId", topicId);
        intent.putExtra("labelId", labelId);
        intent.putExtra("cleId", cleId);
        context.startActivity(intent);
    }

    public static void launch(Context context, FeedItem feedItem, long playPos) {
        launchWith(context, feedItem, playPos, 0, 0, 0, 0, 0, 0);
    }

    static class ImmersionVideoPagerAdapter extends StatefulFragmentPagerAdapter {


        /**
         * Fragments made by createFragment and not yet destroyed. The activity walks this set to
         * refresh live pages after comment or friend events.
         */
        Set<ImmersionVideoFragment> activeFragments = new HashSet<>();

        private final List<FeedItem> feedItems;

        private FeedItem startItem;

        private long playPos;

        ImmersionVideoPagerAdapter(FragmentManager fm, List<FeedItem> feedItems) {
            super(fm);
            this.feedItems = feedItems;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            activeFragments.remove(object);
        }

        @Override
        public int getCount() {
            return feedItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Existing pages are matched by identity against the current list, so after a prepend
            // each page reports its new index. A page whose item is gone returns -2,
            // PagerAdapter's POSITION_NONE, and is recreated.
            if (object instanceof ImmersionVideoFragment) {
                FeedItem feedItem = ((ImmersionVideoFragment) object).feedItem;
                if (feedItem != null && feedItems != null) {
                    for (int i = 0; i < feedItems.size(); i++) {
                        if (feedItem == feedItems.get(i)) {
                            return i;
                        }
                    }
                }
            }
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Fragment createFragment(int position) {
            final FeedItem feed = feedItems.get(position);
            Log.d(TAG, "getItem position:" + position + ", feedId:" + feed.f_feedId);
            // The start item is matched by feed id; only its page gets playPos, and every other
            // page starts at 0.
            boolean isStartItem = startItem != null && feed.f_feedId == startItem.f_feedId;
            ImmersionVideoFragment fragment = ImmersionVideoFragment.newInstance(position, feed, isStartItem,
                    isStartItem ? playPos : 0);
            activeFragments.add(fragment);
            return fragment;
        }

        void setStartItem(FeedItem feedItem) {
            startItem = feedItem;
        }

        void setPlayPos(long pos){
            playPos = pos;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activity_immersion_video_list);
        initTitleBar();
        initViews();
        // The adapter must exist before readIntentParams notifies it, and myUserId must be set
        // before loadInitialData sends the first list request.
        feedRequester = new ImmersionVideoFetcher();
        feedRequester.setListListener(feedListener);
        adapter = new ImmersionVideoPagerAdapter(getSupportFragmentManager(), feedItems);
        viewPager.setAdapter(adapter);
        myUserId = AccountMgr.getInstance().getMyselfUserId();
        readIntentParams();
        loadInitialData();
        registerEvents();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handed-over item so that it does not outlive the screen, then drops
        // every event subscription.
        setPendingItem(null);
        eventManager.unsubscribeAll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Unlike onCreate, this goes straight to showStartItemAndLoad, so a momentId with no
        // handed-over item is not fetched here.
        readIntentParams();
        showStartItemAndLoad();
    }

    private static int getCurrentGameId() {
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        return gameInfo != null ? gameInfo.f_gameId : 0;
    }

    private static void setPendingItem(FeedItem item) {
        pendingItem = item;
    }

    public void loadMomentFeed(){
        long userId = AccountMgr.getInstance().getMyselfUserId();
        LegacyNetScene request = new MomentDetailScene(gameId, userId,0,  momentId, false,false, false, 0);
        request.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(request);
    }

    private static FeedItem takePendingItem() {
        return pendingItem;
    }

    private void showEmptyState(String message) {
        emptyView.setVisibility(View.VISIBLE);
        errorText.setText("没有小视频╭(╯3╰)╮");
        retryButton.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        emptyView.setVisibility(View.VISIBLE);
        errorText.setText("你的网络不给力\n换个姿势重试一次");
        retryButton.setText("点击重试");
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the after direction with the loading view shown; the loadingPages guard
                // still applies.
                loadFeeds(true, 0);
            }
        });
    }

    private void hideErrorState() {
        emptyView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private GameEventListener eventListener = new GameEventListener() {
        @Override
        public void eventProc(final EventId eventId, final Object data) {
            // Events can come from any thread, so list and view updates are posted to the main
            // looper.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventId == EventId.ON_STG_FEED_COMMENT_ADD) {
                        // Comment events carry a HashMap whose "feed" entry is the FeedItem, and
                        // friend events carry the user id as a Long. The like and item events
                        // subscribed above get no handling here.
                        FeedItem feedItem = (FeedItem)((HashMap)data).get("feed");
                        updateCommentCount(feedItem.f_feedId, true);
                    } else if (eventId == EventId.ON_STG_FEED_COMMENT_DEL) {
                        FeedItem feedItem = (FeedItem)((HashMap)data).get("feed");
                        updateCommentCount(feedItem.f_feedId, false);
                    } else if (eventId == EventId.ON_ADD_FRIEND || eventId == EventId.ON_DEL_FRIEND) {
                        TLog.d(TAG, "onAddFriend:" + data);
                        if (data != null && data instanceof Long) {
                            updateFriendStatus((long)data, eventId == EventId.ON_ADD_FRIEND);
                        }
                    }
                }
            });
        }
    };

    /**
     * With a start item, its game becomes gameId, and it is added to the list and set on the
     * adapter along with the intent's playPos. Both directions then load without the loading view.
     * Without a start item, only the after direction loads, with the loading view.
     */
    private void showStartItemAndLoad() {
        if(momentFeedItem!= null){
            gameId = momentFeedItem.f_gameId;
            long playPos = getIntent().getLongExtra("playPos", 0);
            adapter.setStartItem(momentFeedItem);
            adapter.setPlayPos(playPos);
            feedItems.add(momentFeedItem);
            adapter.notifyDataSetChanged();
            loadFeeds(false, 1);
        }
        loadFeeds(momentFeedItem != null ? false : true, 0);
    }
}
