/*
 * Builds the header view of a circle detail screen by inflating the header layout, binding its
 * child views, and filling them from two background network requests. loadCircleInfo sends a
 * circle-info request. Its result is stored in circleInfo, isIn and isAdmin on a posted runnable,
 * rendered by bindCircleInfo and then handed to the JsonCallback. loadFamousList separately fills
 * the horizontal famous-people strip and saves its jumpUrl. Clicks open member, activity, rank,
 * visit-history, walking-route and famous-list pages using the state those loads saved, so
 * setContextWrapper must be called before loadCircleInfo, and setCallback before its response is
 * applied.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.ActivityUiUtils;
import bili.AppHelper;
import bili.UiThreadExecutor;
import bili.ButtonRegistry;
import bili.CardItemAdapter;
import bili.CircleFamousListScene;
import bili.CircleInfoScene;
import bili.AccountStatisticsReporter;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.SafeNumberParser;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.StatReporter;
import bili.GameItemData;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.CircleFamousItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.ChatMembersActivity;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.netbar.WalkPlanActivity;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.view.ViewList;
import com.tencent.gamehelper.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子详情 头部
 */
public class CircleHead extends LinearLayout implements View.OnClickListener {

    @BindView(ViewIds3.circle_layout)
    public View circle_layout;
    @BindView(ViewIds3.circle_bg)
    public View circle_bg;
    @BindView(ViewIds3.circle_rv_famous)
    public RecyclerView circle_rv_famous;
    @BindView(ViewIds3.circle_tv_famous)
    public TextView circle_tv_famous;
    @BindView(ViewIds3.circle_head_img)
    ImageView circle_head_img;
    @BindView(ViewIds3.circle_name_txt)
    TextView circle_name_txt;
    @BindView(ViewIds3.circle_location_txt)
    TextView circle_location_txt;
    @BindView(ViewIds3.circle_id)
    TextView circleId;
    @BindView(ViewIds3.circle_member_num_txt)
    TextView circle_member_num_txt;
    @BindView(ViewIds3.circle_active_level)
    TextView circle_active_level;
    @BindView(ViewIds3.cicle_rank)
    TextView cicle_rank;
    @BindView(ViewIds3.cicle_pv)
    TextView cicle_pv;
    @BindView(ViewIds3.circle_filter_bar)
    CircleFilterBar circle_filter_bar;
    @BindView(ViewIds3.top_list)
    TopList top_list;
    @BindView(ViewIds3.top_moment_list)
    TopMomentList vTopMomentList;
    @BindView(ViewIds3.member_list)
    MemberList memberList;
    @BindView(ViewIds3.netbar_rank_list)
    ViewList mNetbarRankList;
    private Context context;
    private ContextWrapper contextWrapper;
    private JSONObject circleInfo;
    /**
     * Boxed flag that stays null until the first circle-info response is applied; it is passed
     * as-is to memberList.setGroupInfo.
     */
    private Boolean isIn;
    private boolean isAdmin;
    /**
     * Set only by loadCircleInfo and read by the click handlers, so it is 0 until a load has been
     * started.
     */
    private long currentCircleId;
    /**
     * Backing list for the net-bar rank adapter; rankItemClickListener indexes it by row position,
     * so it must hold the same items, in the same order, as the adapter.
     */
    private List<GameItemData> rankList = new ArrayList<>();
    /**
     * The same list instance is given to famousAdapter, so it is updated in place with clear and
     * addAll rather than replaced.
     */
    private List<CircleFamousItem> famousItems = new ArrayList<>();
    private CircleFamousPeopleAdapter famousAdapter;
    private CardItemAdapter netbarRankAdapter;
    private JsonCallback callback;
    /**
     * Built only for circles with a positive barId; the location click does nothing while it is
     * null.
     */
    private NetbarItem netbarItem;
    /**
     * Filled from the famous-list response and opened when the famous label is tapped.
     */
    private String jumpUrl;

    public void setContextWrapper(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }

    public void setCallback(JsonCallback callback) {
        this.callback = callback;
    }

    public CircleHead(Context context) {
        super(context);
        initView(context);
    }

    public CircleHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which is what lets ButterKnife.bind(this) and findViewById find them next.
        LayoutInflater.from(context).inflate(LayoutIds.circle_head, this, true);
        ButterKnife.bind(this);
        findViewById(ViewIds3.circle_member_layout).setOnClickListener(this);
        findViewById(ViewIds3.circle_active_layout).setOnClickListener(this);
        findViewById(ViewIds3.circle_rank_layout).setOnClickListener(this);
        findViewById(ViewIds3.circle_pv_layout).setOnClickListener(this);
        findViewById(ViewIds3.circle_location_txt).setOnClickListener(this);
        circle_tv_famous.setOnClickListener(this);
        circle_rv_famous.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter shares famousItems, so later in-place edits plus notifyDataSetChanged are
        // enough to refresh it.
        famousAdapter = new CircleFamousPeopleAdapter(famousItems);
        circle_rv_famous.setAdapter(famousAdapter);
        // Checked once at construction: when GameManager reports the current game id as a CF-type
        // gather game, the member list and rank entry are hidden for this header's lifetime.
        if (GameManager.getInstance().isCFTypeGatherGame(AccountMgr.getInstance().getCurrentGameId())) {
            memberList.setVisibility(GONE);
            findViewById(ViewIds3.circle_rank_layout).setVisibility(GONE);
        }
    }

    /**
     * 获取圈子名人堂信息
     */
    public void loadFamousList(long circleId) {
        CircleFamousListScene itemInfoScene = new CircleFamousListScene(circleId);
        itemInfoScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject data, Object extraData) {
                // A response counts as success only when both codes are 0 and data is non-null;
                // anything else hides the famous strip.
                if (errCode == 0 && retCode == 0 && data != null) {
                    // Items are parsed into a fresh local list on the callback thread, and the
                    // shared famousItems is only touched inside the posted runnable.
                    List<CircleFamousItem> items = new ArrayList<>();
                    JSONObject jsonData = data.optJSONObject("data");
                    if (jsonData != null) {
                        JSONArray array = jsonData.optJSONArray("list");
                        // jumpUrl is assigned directly here; optString gives an empty string when
                        // the key is absent.
                        jumpUrl = jsonData.optString("jumpUrl");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                items.add(CircleFamousItem.parseItem(array.optJSONObject(i)));
                            }
                        }
                    }
                    // The UI update is posted only when the context is an Activity that
                    // isActivityGone reports as still present; otherwise the parsed items are
                    // dropped.
                    if (context instanceof Activity) {
                        if (!ActivityUiUtils.isActivityGone((Activity) context)) {
                            UiThreadExecutor.post(new Runnable() {

                                @Override
                                public void run() {
                                    famousItems.clear();
                                    famousItems.addAll(items);
                                    // An empty result, for example a "list" of length 0 or no
                                    // "data" object, hides both the label and the list instead of
                                    // showing an empty strip.
                                    if (famousItems.size() == 0) {
                                        circle_tv_famous.setVisibility(GONE);
                                        circle_rv_famous.setVisibility(GONE);
                                    } else {
                                        circle_tv_famous.setVisibility(VISIBLE);
                                        circle_rv_famous.setVisibility(VISIBLE);
                                    }
                                    famousAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } else {
                    // The failure path hides the strip without the Activity check used on success.
                    UiThreadExecutor.post(new Runnable() {

                        @Override
                        public void run() {
                            circle_tv_famous.setVisibility(GONE);
                            circle_rv_famous.setVisibility(GONE);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(itemInfoScene);
    }

    public void reset() {

    }

    private NetEndListener netCallback = new NetEndListener() {

        @Override
        public void onNetEnd(int errCode, int retCode, String errMsg, final JSONObject data, Object extraData) {
            // Only success codes are handled; a failed request leaves the previously shown info
            // untouched.
            if (errCode == 0 && retCode == 0) {
                final JSONObject jsonData = data.optJSONObject("data");
                // A success response without a "data" object is ignored the same way.
                if (jsonData == null) return;
                UiThreadExecutor.prepare();
                UiThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are assigned before bindCircleInfo because it passes isIn to
                        // the member list, and the click handlers later read circleInfo and
                        // isAdmin.
                        circleInfo = jsonData;
                        // Both flags are true only for the integer 1; a missing key reads as 0 and
                        // gives false.
                        isIn = jsonData.optInt("isIn") == 1;
                        isAdmin = jsonData.optInt("isAdmin") == 1;
                        bindCircleInfo(jsonData);
                        callback.onData(jsonData);
                    }
                });
            }
        }
    };

    public void loadCircleInfo(long circleId) {
        this.currentCircleId = circleId;
        // contextWrapper supplies the game id here, so it must already be set.
        CircleInfoScene itemInfoScene = new CircleInfoScene(contextWrapper.gameId, circleId);
        itemInfoScene.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(itemInfoScene);
    }

    public CircleFilterBar getFilterBar() {
        return circle_filter_bar;
    }

    /**
     * Counts are shown as the raw strings from the JSON; missing keys give empty text.
     */
    public void bindCircleInfo(JSONObject data) {
        CircleManagerActivity.loadBlurredBackground(data.optString("icon"), circle_head_img, circle_bg);
        circle_name_txt.setText(data.optString("name"));
        circle_member_num_txt.setText(data.optString("userNum"));
        circle_active_level.setText(data.optString("activeNum"));
        cicle_pv.setText(data.optString("visitNum"));
        cicle_rank.setText(data.optString("rankNum"));
        String showId = data.optString("showId");
        // An empty showId leaves the ID label with whatever text it already had.
        if (!TextUtils.isEmpty(showId)) {
            circleId.setText("ID: " + showId);
        }
        String location = data.optString("location");
        if (!TextUtils.isEmpty(location)) {
            circle_location_txt.setText(location);
            circle_location_txt.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the location's space in the layout when there is no
            // location.
            circle_location_txt.setVisibility(INVISIBLE);
        }
        // A positive barId marks a net-bar circle. For barId 0 or a missing key, the net-bar list
        // is hidden and top_list is shown instead.
        long barId = MiscUtils.getLong(data, "barId");
        if (barId > 0) {
            mNetbarRankList.setVisibility(VISIBLE);
            // The adapter and item click listener are created once and reused when the header is
            // bound again.
            if (netbarRankAdapter == null) {
                mNetbarRankList.setOnItemClickListener(rankItemClickListener);
                netbarRankAdapter = new CardItemAdapter(context);
                mNetbarRankList.setAdapter(netbarRankAdapter);
            }
            top_list.setVisibility(GONE);
            // Also reveals a view inside the hosting Activity's circle_root_layout, which only
            // works when the context is that Activity.
            if (context instanceof Activity) {
                View rootCircleLayout1 = ((Activity) context).findViewById(ViewIds3.circle_root_layout);
                if (rootCircleLayout1 != null) {
                    View viewById = rootCircleLayout1.findViewById(ViewIds3.id);
                    viewById.setVisibility(VISIBLE);
                }
            }
            // netbarItem is rebuilt on every bind; optDouble yields NaN when a coordinate is
            // missing.
            netbarItem = new NetbarItem(barId);
            netbarItem.latitude = data.optDouble("latitude");
            netbarItem.longitude = data.optDouble("longitude");
        } else {
            mNetbarRankList.setVisibility(GONE);
            top_list.setVisibility(VISIBLE);
        }
        JSONArray rankArray = data.optJSONArray("rankList");
        // The net-bar ranking path needs both a contextWrapper and barId > 0. In any other case,
        // including a net-bar circle with no contextWrapper, the rank array goes to top_list.
        if (contextWrapper != null && barId > 0) {
            contextWrapper.barid = barId;
            //网吧排行
            if (rankArray != null && rankArray.length() > 0) {
                mNetbarRankList.setVisibility(VISIBLE);
                // rankList is cleared and refilled so that row positions match what
                // rankItemClickListener will look up.
                rankList.clear();
                for (int i = 0; i < rankArray.length(); i++) {
                    GameItemData rank = GameItemData.fromJson(rankArray.optJSONObject(i));
                    rankList.add(rank);
                }
                if (netbarRankAdapter != null) {
                    netbarRankAdapter.setItems(rankList);
                }
            } else {
                mNetbarRankList.setVisibility(GONE);
            }
        } else {
            //排名
            top_list.setTopList(rankArray);
        }
        memberList.setGroupInfo(data, isIn);
        JSONArray topArray = data.optJSONArray("topList");
        // Pinned moments are parsed into FeedItems; a missing or empty "topList" hides the pinned
        // list.
        if (topArray != null && topArray.length() > 0) {
            List<FeedItem> momentsList = new ArrayList<>();
            for (int i = 0; i < topArray.length(); i++) {
                momentsList.add(FeedItem.initFromJson(topArray.optJSONObject(i)));
            }
            vTopMomentList.setMoments(momentsList, contextWrapper);
            vTopMomentList.setVisibility(VISIBLE);
        } else {
            vTopMomentList.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by the clicked view's id; each view registered in initView maps to
        // one branch.
        if (v.getId() == ViewIds3.circle_member_layout) {
            // Opens the member page with the saved circle id and isAdmin, using contextWrapper's
            // game id.
            ChatMembersActivity.start(getContext(), currentCircleId, 2, isAdmin, true, contextWrapper.gameId);
            StatReporter.report("23509", "610");
        } else if (v.getId() == ViewIds3.circle_active_layout) {
            // The activity and rank pages open only after circleInfo has loaded, but the
            // activity-tap statistic is reported either way.
            if (circleInfo != null) {
                WebViewActivity.openUrl(getContext(), circleInfo.optString("activeUrl"), false);
            }
            StatReporter.report("23510", "610");
        } else if (v.getId() == ViewIds3.circle_rank_layout) {
            if (circleInfo != null) {
                WebViewActivity.openUrl(getContext(), circleInfo.optString("rankUrl"), false);
            }
        } else if (v.getId() == ViewIds3.circle_pv_layout) {
            VisitHistoryActivity.start(getContext(), MiscUtils.parseLongOrZero(AppHelper.getDeviceId()), 2, currentCircleId);
            StatReporter.report("23511", "610");
        } else if (v.getId() == ViewIds3.circle_location_txt) {
            // The user's last known coordinates are read from cached strings; the walking route
            // opens only once a net-bar item exists.
            double myLatitude = SafeNumberParser.parseDouble(SplashAdCache.getInstance().getString("LAST_LOCATE_LATITUDE"));
            double myLongitude = SafeNumberParser.parseDouble(SplashAdCache.getInstance().getString("LAST_LOCATE_LONGITUDE"));
            if (netbarItem != null) {
                WalkPlanActivity.start(context, myLatitude, myLongitude, netbarItem);
            }
        } else if (v.getId() == ViewIds3.circle_tv_famous) {
            WebViewActivity.openUrl(context, jumpUrl, false);
            Properties properties = new Properties();
            // The statistic carries the current circle id as a property.
            properties.put("circleId", currentCircleId);
            StatReporter.reportWithProperties("600", "70605", properties);
        }
    }

    private ViewList.OnItemClickListener rankItemClickListener = new ViewList.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            // pos is used directly as an index into rankList, which bindCircleInfo keeps in the
            // same order as the adapter's items.
            GameItemData buttonList = rankList.get(pos);
            ButtonRegistry.handleButton(context, buttonList.button);
            AccountStatisticsReporter.forwardToIg("640", "23805");
        }
    };

    /**
     * Receives the circle-info "data" object inside the posted runnable, after bindCircleInfo has
     * rendered it.
     */
    interface JsonCallback {
        void onData(JSONObject data);
    }
}
