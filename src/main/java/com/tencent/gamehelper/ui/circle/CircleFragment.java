/*
 * Runs one circle's page: a header with the circle's info and a filter bar, a paged feed list
 * below it, and either a submit button or a join bar depending on membership. onCreateView
 * inflates the layout and subscribes to feed and circle events. onActivityCreated then reads the
 * intent into the shared queryParams and wires the header, adapter and list, so rootView must
 * already exist. The header's data callback stores circleInfo and, on the UI thread, updates the
 * admin and membership flags and the join controls. Later events, clicks and activity results
 * update the adapter or reload the header through that same queryParams.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.UiThreadExecutor;
import bili.DensityUtil;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.LayoutIds;
import bili.LocationCallback;
import bili.LocationFinder;
import bili.LoadListener;
import bili.Refreshable;
import bili.RefreshablePageHandler;
import bili.ResourcesHelper;
import bili.StatReporter;
import bili.StatusBarUtil;
import bili.StyleableAttrs;
import bili.NetworkUtil2;
import bili.ViewIds3;
import bili.ColorRes4;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleAnswerManager;
import com.tencent.gamehelper.manager.CircleHotFeedManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.netbar.NetbarDetailDialog;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.skin.SkinButton;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class CircleFragment extends MomentBaseFragment implements View.OnClickListener, Refreshable, GameEventListener, CircleMomentManager.OnRequestJoinCircleListener {
    private EventSubscriptions eventBus;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout joinBar;
    private SkinImageView submitButton;
    private SkinButton joinButton;
    private CircleFeedListAdapter feedAdapter;
    private FeedPageListView feedListView;
    private CircleHead circleHead;
    private View rootView;
    private LatLng location;
    private JSONObject circleInfo;
    private String circleName;
    private TextView titleView;
    private boolean fromTeamCode;
    private boolean joinClicked;
    private String teamCircleContent;
    private ImageView backButton;
    private ImageView manageButton;
    /**
     * The distance in pixels the header's top may scroll off screen before the title bar switches
     * to its scrolled icons. It is compared with getTop() as a raw number, with no density
     * scaling.
     */
    private int headerHeightLimit = 200;

    public CircleFragment()
    {
        // queryParams is set up here, before any lifecycle callback, because initFromIntent, the
        // adapter and the header all read and write this one object later.
        queryParams = new ContextWrapper();
        queryParams.init(1L, 0, 6);
        queryParams.momentIncomeType = 9;
        queryParams.isInCircle = true;
    }

    /**
     * Reads an int extra and falls back to parsing a string extra when the int read gives 0. For
     * example, "12" stored as a String gives 12. A missing, null or non-numeric string is caught
     * and gives 0, so 0 also means "absent".
     */
    static int getIntOrStringExtra(Intent intent, String key)
    {
        int result = 0;
        result = intent.getIntExtra(key, 0);
        if(result == 0)
        {
            String tmp = intent.getStringExtra(key);
            try
            {
                result = Integer.parseInt(tmp);
            }
            catch(Exception e)
            {}
        }
        return result;
    }

    /**
     * Long version of getIntOrStringExtra, with the same rules: an int-style read first, then a
     * string parse, and 0 when both fail.
     */
    static long getLongOrStringExtra(Intent intent, String key)
    {
        long result = 0;
        result = intent.getLongExtra(key, 0);
        if(result == 0)
        {
            String tmp = intent.getStringExtra(key);

            try
            {
                result = Long.parseLong(tmp);
            }
            catch(Exception e)
            {}
        }
        return result;
    }

    private void initFromIntent()
    {
        Activity activity = getActivity();
        // Not attached to an activity: queryParams keeps its constructor defaults.
        if(activity == null)
        {
            return;
        }
        Intent intent = activity.getIntent();
        queryParams.circleId = getLongOrStringExtra(intent, "circle_id");
        //从配队进来外露搜索添加圈子
        fromTeamCode = intent.getBooleanExtra("is_from_team_code", false);
        if(fromTeamCode) {
            teamCircleContent = intent.getStringExtra("circle_content");
        }
        queryParams.barid = getLongOrStringExtra(intent, "BAR_ID");
        queryParams.gameId = getIntOrStringExtra(intent, "game_ID");
        // A missing or non-positive game id falls back to GameIdMapping.platformId.
        if(queryParams.gameId <= 0)
        {
            queryParams.gameId = GameIdMapping.platformId;
        }
        // When scene is 0 the circle's own game id is used; otherwise the account's current game
        // id is used.
        queryParams.sceneGameId = queryParams.scene == 0 ? queryParams.gameId : AccountMgr.getInstance().getCurrentGameId();
        // The two manager calls run on the thread pool, off the UI thread. circleId is read when
        // the task runs, which is after it was set above.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                CircleMomentManager.getInstance(activity).updateCircleTime(queryParams.circleId);
                CircleMomentManager.getInstance(activity).readCircle(queryParams.circleId);
            }
        });
    }

    private void updateJoinState()
    {
        // The cast assumes the refresh layout sits in a FrameLayout. The bottom margin is changed
        // on these params and applied at the end of the method.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)refreshLayout.getLayoutParams();
        // No circle data has arrived yet, as on the first call from onActivityCreated, so both the
        // submit button and the join bar are hidden.
        if (this.circleInfo == null) {
            this.submitButton.setVisibility(View.GONE);
            this.joinBar.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0;
            return;
        } else {
            // Only isIn == 1 counts as a member; a missing key gives 0, which means not a member.
            int isIn = (this.circleInfo.optInt("isIn") == 1) ? 1 : 0;
            int verifyType = this.circleInfo.optInt("verifyType");
            if (isIn != 0) {
                this.submitButton.setVisibility(View.VISIBLE);
                this.joinBar.setVisibility(View.GONE);
                layoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), 0.0f);
            } else if (isIn == 0 && (verifyType == 0 || verifyType == 1)) {
                this.submitButton.setVisibility(View.GONE);
                this.joinBar.setVisibility(View.VISIBLE);
                layoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), 60.0f);
            } else if (isIn == 0 && verifyType == 2) {
                this.submitButton.setVisibility(View.GONE);
                this.joinBar.setVisibility(View.GONE);
                layoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), 0.0f);
            }
            // When opened from a team code, the page acts once without a tap. A member with
            // pending content triggers submit, and the content is then cleared so this does not
            // repeat. Otherwise a visible join button is clicked, with joinClicked stopping a
            // second automatic join on later updates.
            if (fromTeamCode) {
                if (isIn != 0 && this.submitButton.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(this.teamCircleContent)) {
                    this.submitButton.performClick();
                    this.teamCircleContent = null;
                } else if (!this.joinClicked && this.joinButton.getVisibility() == View.VISIBLE) {
                    this.joinClicked = true;
                    this.joinButton.performClick();
                }
            }
        }
        refreshLayout.setLayoutParams(layoutParams);
    }

    /**
     * Reloads the feed from the top and refetches the header's circle info. This runs after a
     * join, a management change or a matching join event.
     */
    private void refreshCircleHead()
    {
        refresh();
        if(circleHead != null)
        {
            circleHead.loadCircleInfo(queryParams.circleId);
        }
    }
    /**
     * The list's page handler: it fills the space under the header when the feed is empty, clears
     * cached hot feeds on reset, and reloads the header when a load starts.
     */
    private LoadListener feedListener = new RefreshablePageHandler()
    {
        @Override
        public void showEmpty(boolean isEmpty)
        {
            View rootView = getView();
            if(getActivity() == null || rootView == null) {
                return;
            }
            // The filler view lives inside the header, so circleHead must be set before this
            // handler runs.
            View specialView = circleHead.findViewById(ViewIds3.empty_fill_view);

            if (isEmpty) {
                // 动态列表为空时，用该视图填满剩余区域
                ViewGroup.LayoutParams layoutParams = specialView.getLayoutParams();
                // The height is computed only once, while it is unset. For example, a list 1800px
                // tall with a 700px header gives a 1100px filler. Later calls reuse that value
                // even if the sizes change.
                if (layoutParams.height <= 0) {
                    layoutParams.height = feedListView.getHeight() - circleHead.getHeight();
                    specialView.setLayoutParams(layoutParams);
                }
                specialView.setVisibility(View.VISIBLE);
            } else {
                specialView.setVisibility(View.GONE);
            }
        }

        @Override
        public void reset()
        {
            // For feed type 3 only, the locally stored hot feeds of that type and the logged feed
            // ids are dropped before reloading.
            if(feedAdapter.getFeedType() == 3)
            {
                CircleHotFeedManager.getInstance().deletAllBytype(3);
                feedAdapter.clearLoggedFeedIds();
            }
        }

        @Override
        public void onStart()
        {
            circleHead.loadCircleInfo(queryParams.circleId);
            circleHead.loadFamousList(queryParams.circleId);
        }
    };

    /**
     * Switches the back icon skin and the manage button's selected state between a top style
     * (headerState 1) and a scrolled style (headerState 0). Each branch acts only on a state
     * change, so the skin is not registered again on every scroll event.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
        float lastOffset = 0;
        int headerState = 0;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // The header row is fully off screen, so the scrolled style applies.
            if(view.getFirstVisiblePosition() > 0)
            {
                if(headerState > 0)
                {
                    // For CFIP the manage button is left selected in the scrolled state.
                    if (!GameManager.isCFIP()) {
                        manageButton.setSelected(false);
                    }
                    SkinThemeManager.getInstance().addSkinView(backButton,
                            new int[]{StyleableAttrs.back_icon_scrolled}, SkinSupportType.Src);
                    headerState = 0;
                }
            }
            else
            {
                // The header is still the first row. If its top has moved more than
                // headerHeightLimit, for example getTop() of -250 against 200, the scrolled style
                // is used; otherwise the top style is used.
                if(Math.abs(circleHead.getTop()) > headerHeightLimit)
                {
                    if(headerState > 0)
                    {
                        if (!GameManager.isCFIP()) {
                            manageButton.setSelected(false);
                        }
                        SkinThemeManager.getInstance().addSkinView(backButton,
                                new int[]{StyleableAttrs.back_icon_scrolled}, SkinSupportType.Src);
                        headerState = 0;
                    }
                }
                else
                {
                    if(headerState == 0)
                    {
                        manageButton.setSelected(true);
                        SkinThemeManager.getInstance().addSkinView(backButton,
                                new int[]{StyleableAttrs.back_icon_top}, SkinSupportType.Src);
                        headerState = 1;
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {

        }
    };

    /**
     * Sends a view report carrying the circle's id and name. It is called each time the header
     * delivers circle data, not just once per page.
     */
    private void reportCircleView(long circleid, String clename){
        Properties properties = new Properties();
        properties.put("cleid", circleid);
        properties.put("clename", clename);
        AccountStatisticsReporter.forwardToIgWithProps("610", "23506", properties);
    }

    @Override
    public void refresh()
    {
        // The list may not exist yet if refresh comes through the Refreshable interface before
        // onActivityCreated.
        if(feedListView != null)
        {
            feedListView.refreshFromTop();
        }
    }

    @Override
    public void eventProc(EventId id, final Object data)
    {
        // Each case assumes the payload type the event carries: a FeedItem, a map holding "feed",
        // or a Long feed id. A different type would throw ClassCastException.
        switch(id)
        {
            case ON_STG_FEED_LIKE_MOD:
                //点赞
                if(getActivity() == null || feedAdapter == null)
                    break;
                // The second argument of updateFeed differs per event (2 here, 3 for comments, 1
                // for edits).
                feedAdapter.updateFeed((FeedItem)data, 2);
                break;
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                //评论
                if(getActivity() == null || feedAdapter == null)
                    break;
                HashMap<String, Object> hashMap = (HashMap<String, Object>)data;
                feedAdapter.updateFeed((FeedItem)hashMap.get("feed"), 3);
                break;
            case ON_STG_FEED_ITEM_ADD:
                //发帖成功
                runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(isActivityGone())
                        {
                            return;
                        }
                        FeedItem item = (FeedItem)data;
                        // The new post goes in at position 0 and the list scrolls to the top so it
                        // is visible, then the empty filler is hidden.
                        feedAdapter.insertItem(0,item);
                        feedAdapter.notifyDataSetChanged();
                        feedListView.setSelection(0);
                        if(getActivity() != null)
                        {
                            getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    feedListener.showEmpty(false);
                                }
                            });
                        }
                    }
                });
                break;
            case ON_STG_FEED_ITEM_MOD:
                FeedItem item = (FeedItem)data;
                // Edits are applied only when the post's author matches queryParams.friendUserId.
                if(item.f_userId == queryParams.friendUserId && getActivity() != null && feedAdapter != null)
                {
                    feedAdapter.updateFeed(item, 1);
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                //删帖
                if(getActivity() == null || feedAdapter == null)
                    break;
                feedAdapter.removeFeed((Long)data);
                // A count of one or less is treated as empty, and the filler under the header is
                // shown.
                if(feedAdapter.getCount() <= 1)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            feedListener.showEmpty(true);
                        }
                    });
                }
                break;
            case ON_STG_CIRCLE_DATA_CHANGE:
                //圈子信息更新
                if(getActivity() == null || queryParams.circleId <= 0)
                    break;
                circleHead.loadCircleInfo(queryParams.circleId);
                break;
            case ON_JOIN_CIRCLE_HAPPEN:
                if (getActivity() == null || getActivity().isFinishing() ||
                        getActivity().isDestroyed() || isActivityGone()) {
                    break;
                }
                // Only a join event for this same circle refreshes the page; joins of other
                // circles are ignored.
                if (queryParams.circleId > 0 && data instanceof RecommentCircle &&
                        queryParams.circleId == ((RecommentCircle)data).cirId) {
                    refreshCircleHead();
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initFromIntent must come first: the adapter, header and list below read circleId, gameId
        // and barid from queryParams.
        initFromIntent();

        titleView = (TextView)findViewOrNull(ViewIds3.title_text);
        titleView.setAlpha(0);

        // These views are looked up through the activity, not rootView, so they must be in the
        // activity's view hierarchy once it is created.
        submitButton = (SkinImageView) getActivity().findViewById(ViewIds3.submit_button);
        joinButton = (SkinButton) getActivity().findViewById(ViewIds3.join_button);
        joinBar = (LinearLayout) getActivity().findViewById(ViewIds3.join_bar);
        feedListView = (FeedPageListView) getActivity().findViewById(ViewIds3.feed_list);
        feedListView.setActivity(getActivity());
        applyDivider(feedListView);
        feedAdapter = new CircleFeedListAdapter(getActivity(), feedListView, queryParams);
        circleHead = new CircleHead(getActivity());
        circleHead.setContextWrapper(queryParams);
        circleHead.getFilterBar().setFilterListener(new CircleFilterBar.FilterListener()
        {
            // Changing the filter drops the logged feed ids, stores the new type on the adapter,
            // and reloads from the top.
            @Override
            public void onFilterSelected(int type)
            {
                //通知下加载数据
                feedAdapter.clearLoggedFeedIds();
                feedAdapter.setFeedType(type);
                refresh();
            }
        });
        circleHead.setCallback(new CircleHead.JsonCallback()
        {
            @Override
            public void onData(final JSONObject data)
            {
                // Late or empty responses are dropped once the activity is gone.
                if(isActivityGone() || data == null)
                {
                    return;
                }
                if(getActivity() != null && getActivity().getIntent() != null)
                {
                    // The circle's category is written back into the activity's intent so other
                    // readers of that intent can see it.
                    getActivity().getIntent().putExtra("circle_category", data.optString("category"));
                }
                circleInfo = data;
                circleName = data.optString("name");

                // The flags and the title are set inside a posted task because updateJoinState
                // changes views and must run on the UI thread.
                UiThreadExecutor.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //更新是否是圈子管理员
                        queryParams.isCircleAdmin = data.optInt("isAdmin") == 1;
                        queryParams.isJoint = data.optInt("isIn") == 1;
                        queryParams.isSupperAdmin = data.optInt("admin") == 1;
                        if (CircleFragment.this.titleView != null) {
                            CircleFragment.this.titleView.setText(circleName);
                        }
                        updateJoinState();
                    }
                });
                reportCircleView(queryParams.circleId, circleName);
            }
        });
        // First load of the circle info and famous list. The callback above must be set before
        // this so the first response is handled.
        circleHead.loadCircleInfo(queryParams.circleId);
        circleHead.loadFamousList(queryParams.circleId);
        feedListView.addHeaderView(circleHead);
        feedListView.setFeedAdapter(feedAdapter);
        // Registers this fragment and the list on queryParams so it can reach them.
        queryParams.setListener(this, feedListView);
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(ViewIds3.refresh_layout);
        feedListView.setRefreshLayout(refreshLayout);
        feedListView.setExternalScrollListener(scrollListener);
        feedListView.setPageHandler(feedListener);

        submitButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        // back, manage and netbar buttons come from rootView, which onCreateView must already have
        // inflated.
        backButton = (ImageView) rootView.findViewById(ViewIds3.back_button);
        SkinThemeManager.getInstance().addSkinView(backButton, new int[]{StyleableAttrs.back_icon_top}, SkinSupportType.Src);
        manageButton = (ImageView) rootView.findViewById(ViewIds3.manage_button);
        manageButton.setVisibility(View.VISIBLE);
        manageButton.setSelected(true);
        manageButton.setOnClickListener(this);
        manageButton.setImageDrawable(ResourcesHelper.getDrawable4(getActivity(), DrawableIds3.circle_manage_icon));
        ImageView netbar_imageview = (ImageView) rootView.findViewById(ViewIds3.netbar_button);
        netbar_imageview.setImageDrawable(ResourcesHelper.getDrawable4(getActivity(), DrawableIds3.circle_netbar_icon));
        netbar_imageview.setOnClickListener(this);
        // The netbar button and the location request happen only when the intent carried a
        // positive BAR_ID. The location is later handed to the netbar dialog.
        if (queryParams.barid > 0) {
            netbar_imageview.setVisibility(View.VISIBLE);
            requestLocationPermission();
        }
        rootView.findViewById(ViewIds3.title_bar_action).setOnClickListener(this);
        // circleInfo is usually still null here, so both the submit button and the join bar start
        // hidden until the header data arrives.
        updateJoinState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        TLog.i("CircleFragment", "requestCode:" + requestCode + ", resultCode:" + resultCode);
        // The request codes match the startActivityForResult calls in onClick: 1 for submitting a
        // post, 3 for management. A successful post changes nothing here; 2 and 3 reload the page.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK)//发帖
        {

        }
        else if(requestCode == 2 && resultCode == Activity.RESULT_OK)
        {
            refreshCircleHead();
        }
        else if(requestCode == 3 && resultCode == Activity.RESULT_OK)//管理结果
        {
            refreshCircleHead();
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if(id == ViewIds3.back_button)//返回
        {
            getActivity().finish();
        }
        else if(id == ViewIds3.manage_button)//进入管理页
        {
            // Only negative ids are rejected; a circle id of 0 still opens the management page.
            if(queryParams.circleId < 0) return;
            Intent intent = new Intent(getActivity(), CircleManagerActivity.class);
            intent.putExtra("CIRCLE_MANAGER_KEY", queryParams.circleId);
            intent.putExtra("CIRCLE_MANAGER_GAMEID", queryParams.gameId);
            if(circleInfo != null)
            {
                intent.putExtra("CIRCLE_SHOWID_MANAGER_KEY", circleInfo.optString("showId"));
            }
            // Request code 3 makes onActivityResult reload the page after a successful management
            // result.
            startActivityForResult(intent, 3);
            StatReporter.report("23512", "610");
        }
        else if(id == ViewIds3.submit_button)//进入发帖页
        {
            // Posting stops early when the phone-bind check returns true, when no current game or
            // bound role exists, when circle data has not loaded, or when the answer flow takes
            // over.
            if(NetworkUtil2.checkPhoneBind(getContext())) return;
            GameItem curGame = AccountMgr.getInstance().getCurrentGameInfo();
            if(curGame == null || !RoleBindAlertActivity.isBindRole(curGame.f_gameId, getActivity()))
            {
                return;
            }
            if(circleInfo == null)
            {
                return;
            }
            boolean isAnswer = CircleAnswerManager.getInstance(getActivity()).needAnserAndgo(getActivity(), queryParams.circleId);
            if(isAnswer) return;

            String msg = circleInfo.optString("limitDesc");
            // A non-empty limitDesc blocks posting and is shown as a toast. The submit statistic
            // below is still reported in that case.
            if(!TextUtils.isEmpty(msg))
            {
                TGTToast.showToast(msg);
            }
            else
            {
                Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
                intent.putExtra("fromPage", CircleFragment.class.getSimpleName());
                intent.putExtra("circle_id", queryParams.circleId);
                // The team-code content and flag are passed on so the submit page can receive
                // them.
                intent.putExtra("circle_content", teamCircleContent);
                intent.putExtra("is_from_team_code", fromTeamCode);
                startActivityForResult(intent, 1);
                AccountStatisticsReporter.reportEvent23803();
            }
            StatReporter.report("23508", "610");
        }
        else if(id == ViewIds3.join_button)//加入圈子
        {
            // Passes this fragment as the listener, so the outcome comes back through onSucess or
            // onFaialed.
            CircleMomentManager.getInstance(getActivity()).joinCircle(getActivity(), queryParams.gameId,
                    queryParams.circleId, AccountMgr.getInstance().getMyselfUserId(), this);
            Properties properties = new Properties();
            properties.put("circleId", queryParams.circleId);
            StatReporter.reportWithProperties("610", "23527", properties);
        }
        else if(id == ViewIds3.netbar_button)
        {
            NetbarDetailDialog dialog = new NetbarDetailDialog(getActivity(), queryParams.barid, queryParams.circleId);
            dialog.hideCircleEntrance(true);
            // location is still null if no fix has arrived yet or permission was not granted.
            dialog.setNavigationData(location);
            dialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(LayoutIds.fragment_circle, container, false);
        eventBus = new EventSubscriptions();
        // The eight subscriptions here are matched by unsubscribeAll in onDestroyView, so events
        // stop reaching the fragment once its view is gone.
        eventBus.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventBus.subscribe(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventBus.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventBus.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventBus.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventBus.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventBus.subscribe(EventId.ON_STG_CIRCLE_DATA_CHANGE, this);
        eventBus.subscribe(EventId.ON_JOIN_CIRCLE_HAPPEN, this);

        rootView.findViewById(ViewIds3.back_button).setOnClickListener(this);
        View topTagView = rootView.findViewById(ViewIds3.top_tag);
        if (topTagView != null) {
            topTagView.setBackgroundColor(getResources().getColor(ColorRes4.title_bar_background));
        }
        View contentView = rootView.findViewById(ViewIds3.title_container);
        // Without a title_container, the top tag's parent is colored instead.
        if (topTagView != null && contentView == null) {
            contentView = (View) topTagView.getParent();
        }
        if (contentView != null) {
            contentView.setBackgroundColor(getResources().getColor(ColorRes4.title_bar_background));
        }
        
        StatusBarUtil.applyStatusBarPadding(getContext(), rootView.findViewById(ViewIds3.status_bar_view), rootView.findViewById(ViewIds3.title_bar_layout));
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unsubscribing first stops events from touching the released list and header below.
        eventBus.unsubscribeAll();
        if(feedListView != null)
        {
            feedListView.release();
        }
        if(circleHead != null)
        {
            circleHead.reset();
        }
    }

    @Override
    public void onFaialed(int errCode, String errMsg) {
        // A failed join shows the server's message as a toast.
        TGTToast.showToast(errMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header alpha is reset to 0 each time the page resumes.
        feedListView.setHeaderAlpha(0);
        // Exposure is reported on resume only after the adapter's first load has finished.
        if (!feedAdapter.firstLoad) {
            feedAdapter.reportExposure("onResume");
        }
    }

    @Override
    public void onSucess(RecommentCircle circle, String data) {
        // The join callback is moved onto the UI thread before it touches views.
        ThreadPool.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                CircleFragment.this.refreshCircleHead();
                // After a team-code join succeeds, the pending content is submitted once and then
                // cleared. Clearing it also stops the same submit from firing in updateJoinState.
                if (CircleFragment.this.fromTeamCode && !TextUtils.isEmpty(CircleFragment.this.teamCircleContent)) {
                    CircleFragment.this.submitButton.performClick();
                    CircleFragment.this.teamCircleContent = null;
                }
            }
        });
    }

    private void requestLocationPermission() {
        GameHelperPermissionHelper.requestLocationPermission(this.getActivity(), new GameHelperPermissionHelper.PermissionCallback(){

            @Override
            public void onGranted() {
                CircleFragment.this.locateAndSetPosition();
            }

            // Only onGranted starts locating; the result callback itself does nothing.
            @Override
            public void onResult(boolean granted) {
            }
        });
    }

    public void locateAndSetPosition() {
        // A successful fix replaces location. A failure leaves the previous value, which is null
        // if nothing has been found yet.
        new LocationFinder(this.getContext()).setCallback(new LocationCallback(){

            @Override
            public void onFailed(int errCode, String errMsg) {
            }

            @Override
            public void onLocation(double latitude, double longitude) {
                CircleFragment.this.location = new LatLng(latitude, longitude);
            }
        }).start();
    }

}
