/*
 * Shows one match schedule entry: a header with both teams, scores and background, and either a
 * video or a subscribe control, a like (vote) bar, and a row of tabs whose pages are built from
 * the server's tag list. onCreate reads the match id and schedule type from the intent, binds the
 * views, sends the detail request and lays out the header for that type. The detail reply is
 * parsed on the UI thread into mChartItem, the player lists and mMenuInfos, and then triggers the
 * like-status request and a full refresh. Like counts, the selected team and the calendar
 * subscription state live in fields that the click handlers, the network callbacks and
 * VoteCallback all update. The schedule type from the intent overrides the parsed leagueStatus,
 * which then drives vote blocking, subscribe toggling and tab arguments.
 */
package com.tencent.gamehelper.ui.information.schedule.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.CalendarReminder;
import bili.CommonExt;
import bili.DateUtil;
import bili.DensityUtil;
import bili.DrawableRes2;
import bili.EventCenter;
import bili.FlutterHost;
import bili.FlutterNavigator;
import bili.Router;
import bili.GameToolsManager;
import bili.GetScheduleDetailScene;
import bili.HomePageRouter;
import bili.IdRes;
import bili.ImageLoadOptions;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.LifecycleListener;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.NumberUtil;
import bili.ResourceIds5;
import bili.ScheduleLikeRequest;
import bili.ScheduleLikeScene;
import bili.StatReporter;
import bili.StringIds;
import bili.StyleableIds;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.storage.AlarmStorage;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.information.schedule.data.CourseDetailMenuInfo;
import com.tencent.gamehelper.ui.information.schedule.data.CoursePlayerInfo;
import com.tencent.gamehelper.ui.league.LeagueMomentFragmentContainer;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.league.leagueview.LeagueParentViewPager;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleCourseDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ScheduleCourseDetailActivity.class.getSimpleName();
    LeagueParentViewPager mViewPager;
    CenterTabPageIndicator mTabIndicator;
    CoursePagerAdapter mPagerAdapter;
    PlayerView mPlayerView;
    /**
     * Parsed match record; it is null until the detail reply arrives, so the click handlers return
     * early while it is null.
     */
    ChartItem mChartItem;
    String mInfoJson;
    String mPlayerJson;

    private View mVideoContainer; // 视频容器
    private ImageView mHeadImage, mTeamALogo, mTeamBLogo;
    private TextView mTeamAName, mTeamBName, mTeamAScore, mTeamBScore, mLeagueDateTextView, mLeagueTimeTextView;
    private View mVideoInfoContainer;

    private View mTeamAContainer, mTeamBContainer;
    private ImageView mTeamAVoteIcon; // 点赞队伍投票状态
    private ImageView mTeamBVoteIcon;
    private ImageView mBg;
    private TextView mTeamALikeCount, mTeamBLikeCount, mTeamALikeCount2, mTeamBLikeCount2; // 点赞队伍vs数量
    private View mLikeRateContainer, mLikeRateIndicator, mUnlikeRateIndicator; // 进度条

    private TextView mSubscribeTextView;
    private View mHeaderInfoContainer; // 头部的信息
    private View mToolbarContainer;
    private View mEmptyView;
    private View mPlayIcon;
    private TextView mVideoLengthTextView;

    /**
     * Team A's players come from index 0 of the reply's player array and team B's from index 1;
     * both stay null until a reply carries a non-empty player array.
     */
    ArrayList<CoursePlayerInfo> mTeamAPlayers;
    ArrayList<CoursePlayerInfo> mTeamBPlayers;
    /**
     * Local copies of the like counts, set from the like-status reply and raised by one after each
     * successful vote.
     */
    long mTeamALikeNum = 0;
    long mTeamBLikeNum = 0;
    private String mBgUrl;

    /**
     * One entry per tab, in the server's order; the pager adapter reads this list directly, so it
     * must be notified after each change.
     */
    private List<CourseDetailMenuInfo> mMenuInfos = new ArrayList<>();
    /**
     * Types 0 and 3 are the subscribable ones; unless it is -1, this value replaces the parsed
     * leagueStatus.
     */
    private int mScheduleType;
    private long mScheduleMid;
    private String mScheduleTitle;

    private ImageLoadOptions mImageLoadOption = new ImageLoadOptions().placeholder(DrawableRes2.bg_schedule_default);
    /**
     * Used instead of the default placeholder when the current sub game id is 20003.
     */
    private ImageLoadOptions mSpecialImageLoadOption = new ImageLoadOptions().placeholder(DrawableRes2.bg_schedule_special);

    /**
     * Asks the server for both teams' like counts and for which team this user liked, keyed by the
     * match's eId and mId and the two team ids. It needs mChartItem, so it only does anything
     * after parseCourseDetail has run. A failed or empty reply leaves the counts as they are. The
     * callback may arrive off the UI thread, so the view update is posted with
     * ThreadPool.runOnUiThread.
     */
    private void loadLikeStatus() {
        if (mChartItem == null) {
            return;
        }
        ScheduleLikeRequest request = new ScheduleLikeRequest(AccountMgr.getInstance().getCurrentSubGameId(), mChartItem.eId, mChartItem.mId, mChartItem.aid, mChartItem.bid);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int subErrCode, String s, JSONObject jsonObject, Object o) {
                if (errCode == 0 && subErrCode == 0 && jsonObject != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // Missing keys read as 0; likedTeam holds a team id, which updateLikeState
                        // compares with aid and bid.
                        final long aTeamLike = data.optLong("aTeamLike");
                        final long bTeamLike = data.optLong("bTeamLike");
                        final long likedTeam = data.optLong("likedTeam");
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateLikeState(aTeamLike, bTeamLike, likedTeam);
                            }
                        });

                    }
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(request);
    }

    /**
     * Switches the header between the subscribe layout (schedule types 0 and 3) and the video
     * layout. It runs once in onCreate, using only the intent's type, before any data arrives.
     * Each layout shows its own pair of like-count views, which is why refreshLikeCountA and
     * refreshLikeCountB write to both.
     */
    private void updateModeLayout() {
        if (isSubscribableType()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoContainer.getLayoutParams();
            // Fixed 233dp header height; dp2px converts it to pixels for the screen density.
            params.height = DensityUtil.dp2px(this, 233);
            mVideoContainer.setLayoutParams(params);
            mPlayIcon.setVisibility(View.GONE);
            mVideoInfoContainer.setVisibility(View.GONE);

            mHeaderInfoContainer.setVisibility(View.VISIBLE);
            mSubscribeTextView.setVisibility(View.VISIBLE);
            mSubscribeTextView.setSelected(true);
            mTeamALikeCount2.setVisibility(View.GONE);
            mTeamBLikeCount2.setVisibility(View.GONE);
            mTeamALikeCount.setVisibility(View.VISIBLE);
            mTeamBLikeCount.setVisibility(View.VISIBLE);
            mTeamAVoteIcon.setVisibility(View.VISIBLE);
            mTeamBVoteIcon.setVisibility(View.VISIBLE);
        } else {
            mTeamALikeCount2.setVisibility(View.VISIBLE);
            mTeamBLikeCount2.setVisibility(View.VISIBLE);
            mTeamALikeCount.setVisibility(View.GONE);
            mTeamBLikeCount.setVisibility(View.GONE);
            mTeamAVoteIcon.setVisibility(View.GONE);
            mTeamBVoteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view field and wires the click listeners. It must run before any callback
     * touches the views, which is why onCreate calls it before loadCourseDetail. The pager adapter
     * starts empty because mMenuInfos stays empty until the detail reply arrives.
     */
    private void initViews() {
        mViewPager = (LeagueParentViewPager) findViewById(IdRes.view_pager);
        mPlayerView = (PlayerView) findViewById(IdRes.player_view);
        if (mPlayerView != null) {
            // The player starts locked; playVideo unlocks it once a video id is known.
            mPlayerView.setLocked(true);
            mPlayerView.setActivity(this);
            // These lifecycle callbacks hide and show the toolbar, and onBackPressed reads that
            // visibility to tell whether the player is full screen.
            mPlayerView.setControlListener(mLifecycleListener);
        }
        mHeadImage = (ImageView) findViewById(IdRes.head_image);
        mVideoContainer = findViewById(IdRes.video_container);
        mTeamALogo = (ImageView) findViewById(IdRes.team_a_logo);
        mTeamAName = (TextView) findViewById(IdRes.team_a_name);
        mTeamBLogo = (ImageView) findViewById(IdRes.team_b_logo);
        mTeamBName = (TextView) findViewById(IdRes.team_b_name);
        mTeamAScore = (TextView) findViewById(IdRes.team_a_score);
        mTeamBScore = (TextView) findViewById(IdRes.team_b_score);
        mVideoInfoContainer = findViewById(IdRes.video_info_container);
        View teamADetailBtn = findViewById(IdRes.team_a_detail);
        teamADetailBtn.setOnClickListener(this);
        View teamBDetailBtn = findViewById(IdRes.team_b_detail);
        teamBDetailBtn.setOnClickListener(this);
        mBg = (ImageView) findViewById(IdRes.bg_image);
        mPlayIcon = findViewById(IdRes.play_icon);
        mPlayIcon.setOnClickListener(this);
        mVideoLengthTextView = (TextView) findViewById(IdRes.video_length);
        mToolbarContainer = findViewById(IdRes.toolbar_container);

        mTabIndicator = (CenterTabPageIndicator) findViewById(IdRes.tab_indicator);
        mTabIndicator.setTabStyle(StyleableIds.detail_tab_style); // tab

        mPagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTabIndicator.setViewPager(mViewPager);
        // A tab change by swipe or tap, and a re-tap on the current tab, both go to
        // reportTabClick.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.d("CAN_TEST", "onPageSelected position:" + i);
                reportTabClick(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mTabIndicator.setOnTabReselectListener(new CenterTabPageIndicator.OnTabReselectListener() {
            @Override
            public void onTabReselected(int position) {
                Log.d("CAN_TEST", "onTabReselected position:" + position);
                reportTabClick(position);
            }
        });

        mTeamAVoteIcon = (ImageView) findViewById(IdRes.team_a_vote_icon);
        mTeamBVoteIcon = (ImageView) findViewById(IdRes.team_b_vote_icon);
        mTeamAContainer = findViewById(IdRes.team_a_vote);
        mTeamAContainer.setOnClickListener(this);
        mTeamBContainer = findViewById(IdRes.team_b_vote);
        mTeamBContainer.setOnClickListener(this);
        mTeamALikeCount = (TextView) findViewById(IdRes.team_a_like_count);
        mTeamBLikeCount = (TextView) findViewById(IdRes.team_b_like_count);
        mTeamALikeCount2 = (TextView) findViewById(IdRes.team_a_like_count2);
        mTeamBLikeCount2 = (TextView) findViewById(IdRes.team_b_like_count2);
        mLikeRateContainer = findViewById(IdRes.like_rate_container);
        mLikeRateIndicator = findViewById(IdRes.like_rate_indicator);
        mUnlikeRateIndicator = findViewById(IdRes.unlike_rate_indicator);

        mHeaderInfoContainer = findViewById(IdRes.header_info_container);
        mSubscribeTextView = (TextView) findViewById(IdRes.subscribe);
        mSubscribeTextView.setOnClickListener(this);
        mLeagueDateTextView = (TextView) findViewById(IdRes.league_date);
        mLeagueTimeTextView = (TextView) findViewById(IdRes.league_time);

        mEmptyView = findViewById(IdRes.empty_view);
    }

    /**
     * Reads the extras written by launch. A missing mid becomes 0, and a missing type becomes 0,
     * which counts as subscribable. The page view is reported under one id for types 0 and 3 and
     * under another for every other type.
     */
    private void readIntentExtras() {
        mScheduleMid = getIntent().getLongExtra("schedule_mid", 0L);
        mScheduleTitle = getIntent().getStringExtra("schedule_title");
        if (!TextUtils.isEmpty(mScheduleTitle)) {
            setTitle(mScheduleTitle);
        }

        mScheduleType = getIntent().getIntExtra("schedule_type", 0);
        if (mScheduleType == 0 || mScheduleType == 3) {
            StatReporter.reportPage("25014", "700");
        } else {
            StatReporter.reportPage("25016", "700");
        }
    }

    /**
     * Types 0 and 3 show the subscribe header and no video; updateTimeView maps 0 to the
     * unsubscribed label and 3 to the subscribed one.
     */
    private boolean isSubscribableType() {
        return (mScheduleType == 0 || mScheduleType == 3);
    }

    @Override
    public void onBackPressed() {
        View container = findViewById(IdRes.fullscreen_container);
        // The player is full screen while its start callback keeps the toolbar hidden; only then
        // does it take the back press, to leave full screen.
        if (container != null && mPlayerView != null && mToolbarContainer.getVisibility() == View.GONE) {
            mPlayerView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Order matters here: the extras set mScheduleType and mScheduleMid before the request and
        // the layout use them, and updateModeLayout needs the views already bound.
        super.onCreate(bundle);
        setContentView(ResourceIds5.activity_schedule_course_detail);

        readIntentExtras();
        initViews();
        loadCourseDetail();

        updateModeLayout();
    }

    @Override
    public void onClick(View v) {
        // Vote clicks are ignored while leagueStatus is 2. Subscribe toggles only from status 3
        // (remove) or status 0 (add); any other status does nothing.
        int id = v.getId();
        if (id == IdRes.back_button) {
            // 不处理

        } else if (id == IdRes.play_icon) {
            // Starts the prepared player and swaps the cover container for the player view.
            mPlayerView.play2();

            mVideoContainer.setVisibility(View.GONE);
            mPlayerView.setVisibility(View.VISIBLE);

        } else if (id == IdRes.team_a_detail) { // 战队1详情
            if (mChartItem == null) {
                return;
            }
            // A user id of 0 is passed to the home page router as -1L.
            HomePageRouter.startHomePage(this, mChartItem.teamauserid != 0 ? mChartItem.teamauserid : -1L);

        } else if (id == IdRes.team_b_detail) { // 战队2详情
            if (mChartItem == null) {
                return;
            }
            HomePageRouter.startHomePage(this, mChartItem.teambuserid != 0 ? mChartItem.teambuserid : -1L);

        } else if (id == IdRes.team_a_vote) { // 队伍1投票
            if (mChartItem == null || mChartItem.leagueStatus == 2) {
                return;
            }
            // The arguments are the liked team, its opponent, and vote type 1, which is the only
            // type that onLikeUpdated acts on.
            submitVote(mChartItem.aid, mChartItem.bid, 1);

        } else if (id == IdRes.team_b_vote) { // 队伍2投票
            if (mChartItem == null || mChartItem.leagueStatus == 2) {
                return;
            }
            submitVote(mChartItem.bid, mChartItem.aid, 1);
        } else if (id == IdRes.subscribe) { // 订阅事件
            if (mChartItem == null) {
                return;
            }
            if (mChartItem.leagueStatus == 3) {
                // Both branches wait for calendar permission and act only in onGranted; onResult
                // is empty, so a refusal leaves the state unchanged.
                GameHelperPermissionHelper.requestCalendarPermission(this, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        removeAlarm();
                        // removeAlarm sets the status to 0 only when a stored alarm was found, so
                        // the label changes only in that case.
                        if (mChartItem.leagueStatus == 0) {
                            mSubscribeTextView.setText("订阅");
                        }
                    }

                    @Override
                    public void onResult(boolean granted) {

                    }
                });
            } else if (mChartItem.leagueStatus == 0) {
                GameHelperPermissionHelper.requestCalendarPermission(this, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        addAlarm();
                        // addAlarm always sets the status to 3, so after a grant the label always
                        // switches.
                        if (mChartItem.leagueStatus == 3) {
                            mSubscribeTextView.setText("已订阅");
                        }
                    }

                    @Override
                    public void onResult(boolean granted) {

                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 播放视频 如果在暂停状态继续播放，如果在播放状态 继续
        if (mPlayerView != null && (mPlayerView.isPlaying() || mPlayerView.isReady())) {
            mPlayerView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 离开页面时暂停视频
        if (mPlayerView != null && (mPlayerView.isPlaying() || mPlayerView.isReady())) {
            mPlayerView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is paused and released before super.onDestroy, so it is torn down before the
        // activity's own teardown.
        if (mPlayerView != null) {
            mPlayerView.pause();
            mPlayerView.release();
        }
        super.onDestroy();
    }

    /**
     * Sends the like request for paramLong1 against paramLong2; the callers have already checked
     * that mChartItem is non-null. VoteCallback keeps the same three values so that onLikeUpdated
     * can tell which team to credit.
     */
    private void submitVote(long paramLong1, long paramLong2, int paramInt) {
        ScheduleLikeScene scene = new ScheduleLikeScene(AccountMgr.getInstance().getCurrentSubGameId(), mChartItem.eId, mChartItem.mId, paramLong1, paramLong2, paramInt);
        scene.setCallback(new VoteCallback(this, paramLong1, paramLong2, paramInt));
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Fills mChartItem, the background URL, both player lists and mMenuInfos from the reply's data
     * object; a null object changes nothing. For example, a launch with type 3 marks the match as
     * subscribed whatever status the server sent.
     */
    private void parseCourseDetail(JSONObject info) {
        if (info == null) {
            return;
        }
        final JSONObject jsonObject = info.optJSONObject("info");
        mInfoJson = info.optString("info");
        mPlayerJson = info.optString("player");
        if (jsonObject != null) {
            mChartItem = new ChartItem(jsonObject);
            if (mScheduleType != -1) {
                mChartItem.leagueStatus = mScheduleType;
            }
        }

        mBgUrl = info.optString("backgroudIcon");

        // Both lists are recreated only when the player array is non-empty, so an empty or missing
        // array keeps the earlier lists.
        JSONArray playerArr = info.optJSONArray("player");
        if (playerArr != null && playerArr.length() > 0) {
            mTeamAPlayers = new ArrayList<>(0);
            mTeamBPlayers = new ArrayList<>(0);
            if (playerArr.length() > 0) {
                JSONArray array1 = playerArr.optJSONArray(0);
                if (array1 != null && array1.length() > 0) {
                    for (int i = 0; i < array1.length(); i++) {
                        CoursePlayerInfo playerInfo = CoursePlayerInfo.parseInfo(array1.optJSONObject(i), mScheduleMid);
                        if (playerInfo != null) {
                            mTeamAPlayers.add(playerInfo);
                        }
                    }
                }
                if (playerArr.length() > 1) {
                    JSONArray array2 = playerArr.optJSONArray(1);
                    if (array2 != null && array2.length() > 0) {
                        for (int i = 0; i < array2.length(); i++) {
                            CoursePlayerInfo playerInfo = CoursePlayerInfo.parseInfo(array2.optJSONObject(i), mScheduleMid);
                            if (playerInfo != null) {
                                mTeamBPlayers.add(playerInfo);
                            }
                        }
                    }
                }
            }
        }

        // The tabs are rebuilt from scratch on every reply; each tag becomes one tab, in array
        // order.
        JSONArray tagsArr = info.optJSONArray("tags");
        mMenuInfos.clear();
        if (tagsArr != null) {
            for (int i = 0; i < tagsArr.length(); i++) {
                CourseDetailMenuInfo menuInfo = CourseDetailMenuInfo.parseInfo(tagsArr.optJSONObject(i), mScheduleMid);
                mMenuInfos.add(menuInfo);
            }
        }
    }

    /**
     * 赛事详情
     */
    private void loadCourseDetail() {
        // Requests the match detail by mId for the current sub game. On success the reply is
        // handled on the UI thread in a fixed order: parsing comes first, because loadLikeStatus
        // needs mChartItem and refreshView needs mMenuInfos. A failed reply is dropped and the
        // empty layout stays.
        GetScheduleDetailScene scene = new GetScheduleDetailScene(AccountMgr.getInstance().getCurrentSubGameId(), String.valueOf(mScheduleMid));
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int subErrCode, String s, JSONObject jsonObject, Object o) {
                if (errCode == 0 && subErrCode == 0 && jsonObject != null) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseCourseDetail(jsonObject.optJSONObject("data"));
                            loadLikeStatus();
                            refreshView();
                        }
                    });
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Configures and starts the player for one video id: autoplay on, controls unlocked, share
     * hidden, video type 0, quality "shd", starting from position 0. The player is created before
     * playback starts.
     */
    private void playVideo(String videoId) {
        if (mPlayerView == null) {
            return;
        }
        mPlayerView.setAutoPlay(true);
        mPlayerView.setLocked(false);
        ConfigVideo cfg = mPlayerView.getConfigVideo();
        if (cfg != null) {
            cfg.showShare = false;
        }
        mPlayerView.setVideoId(videoId)
                .setVideoType(0)
                .setQuality("shd")
                .setSeekTo(0L);
        mPlayerView.createPlayer();
        mPlayerView.startPlayback();
    }


    /**
     * 刷新点赞数
     */
    private void refreshLikeCountA() {
        // Both count views get the same text because updateModeLayout shows only one view of each
        // pair, depending on the layout.
        String countText = formatCount(mTeamALikeNum);
        mTeamALikeCount.setText(countText);
        mTeamALikeCount2.setText(countText);
    }

    private void refreshLikeCountB() {
        String countText = formatCount(mTeamBLikeNum);
        mTeamBLikeCount.setText(countText);
        mTeamBLikeCount2.setText(countText);
    }

    /**
     * 顶部tab点击事件上报
     */
    private void reportTabClick(int position) {
        // Positions beyond the tab list are ignored, and only tabs with menutype 1 send a click
        // event.
        if (mMenuInfos == null || mMenuInfos.size() <= position) {
            return;
        }
        CourseDetailMenuInfo menu = mMenuInfos.get(position);
        if (menu == null) {
            return;
        }
        if (menu.menutype == 1) {
            StatReporter.reportEvent("10", "22534", null);
        }
    }

    /**
     * Creates a calendar reminder for the match unless an alarm is already stored for type 1 and
     * this mId. stime is in seconds, so it is multiplied by 1000 to give the reminder's start time
     * in milliseconds. The alarm is recorded in storage only when the returned reminder id is
     * positive.
     */
    private void addAlarm() {
        if (mChartItem == null) {
            return;
        }
        AlarmItem item = AlarmStorage.getInstance().getAlarmItem(1, mChartItem.mId);
        if (item != null) {
            TLog.d(TAG, "Alarm already exist.");
        } else {
            String title = this.getResources().getString(StringIds.schedule_alarm_title);
            String description = this.getResources().getString(StringIds.schedule_alarm_content, mChartItem.teamaName, mChartItem.teambName);

            // For this one game the title and text are built inline instead of taken from string
            // resources.
            if(GameManager.isCFIP()){
                title = "掌上穿越火线"+mChartItem.leagueName+mChartItem.teamaName+ " vs " +mChartItem.teambName;
                description = "你预定的掌火赛事即将在"+mChartItem.leagueTime+"开始";
            }

            long alarmId = CalendarReminder.addMatchReminder(this, title, description, mChartItem.stime * 1000L, mChartItem.eId);
            if (alarmId > 0) {
                item = new AlarmItem();
                item.f_alarmId = alarmId;
                item.f_alarmType = 1;
                item.f_linkId = mChartItem.mId;
                AlarmStorage.getInstance().addOrUpdate(item);
            }
        }
        // The status becomes 3 (subscribed) whether the reminder was created, already existed or
        // failed to be added.
        mChartItem.leagueStatus = 3;
    }

    /**
     * Entry point that writes the three extras readIntentExtras reads back; a null context starts
     * nothing.
     */
    public static void launch(Context activity, long scheduleMid, String title, int type) {
        if (activity != null) {
            Intent localIntent = new Intent(activity, ScheduleCourseDetailActivity.class);
            localIntent.putExtra("schedule_mid", scheduleMid);
            localIntent.putExtra("schedule_title", title);
            localIntent.putExtra("schedule_type", type);
            if (!(activity instanceof Activity)) {
                // Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(localIntent);
        }
    }

    /**
     * Pushes the parsed data to the screen. The tabs are hidden when there are fewer than two
     * entries, and the empty view is shown with only its tip when there are none; the header and
     * time views follow.
     */
    public void refreshView() {
        TLog.d(TAG, "updateView");
        // The adapter is notified first, so the indicator rebuilds from the new page count and
        // titles.
        mPagerAdapter.notifyDataSetChanged();
        mTabIndicator.notifyDataSetChanged();
        if (mMenuInfos == null || mMenuInfos.size() < 2) {
            mTabIndicator.setVisibility(View.GONE);
        } else {
            mTabIndicator.setVisibility(View.VISIBLE);
        }
        if (mMenuInfos == null || mMenuInfos.size() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
            View icon = mEmptyView.findViewById(IdRes.empty_loading);
            icon.setVisibility(View.GONE);
            icon = mEmptyView.findViewById(IdRes.empty_tip);
            icon.setVisibility(View.VISIBLE);
            icon = mEmptyView.findViewById(IdRes.empty_button);
            icon.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        updateHeaderView();
        updateTimeView();
    }

    /**
     * Sub game 20003 uses a different background placeholder, and the team fields are filled only
     * once mChartItem exists. A video id on a non-subscribable schedule starts playback at once
     * and shows the play icon; otherwise the icon stays hidden.
     */
    private void updateHeaderView() {
        if (AccountMgr.getInstance().getCurrentSubGameId() == 20003) {
            ImageViewLoader.loadWithOptions(mBgUrl, mBg, mSpecialImageLoadOption);
        } else {
            ImageViewLoader.loadWithOptions(mBgUrl, mBg, mImageLoadOption);
        }
        if (mChartItem != null) {
            ImageViewLoader.load(mChartItem.teamaLogo, mTeamALogo);
            mTeamAName.setText(mChartItem.teamaName);
            ImageViewLoader.load(mChartItem.teambLogo, mTeamBLogo);
            mTeamBName.setText(mChartItem.teambName);
            mTeamAScore.setText(String.valueOf(mChartItem.teamaScore));
            mTeamBScore.setText(String.valueOf(mChartItem.teambScore));
            // An empty duration is shown as "0:0".
            mVideoLengthTextView.setText(TextUtils.isEmpty(mChartItem.videotime) ? "0:0" : mChartItem.videotime);
            if (TextUtils.isEmpty(mChartItem.vid) || isSubscribableType()) {
                mPlayIcon.setVisibility(View.GONE);
            } else {
                playVideo(mChartItem.vid);
                mPlayIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies only to subscribable types once data exists. The label follows mScheduleType (0
     * unsubscribed, 3 subscribed), not the live leagueStatus. The date is stime in seconds
     * formatted as month and day with one leading zero dropped, so 03月15日 shows as 3月15日. An empty
     * format result falls back to leagueTime.
     */
    private void updateTimeView() {
        if (mChartItem == null || !isSubscribableType()) {
            return;
        }
        if (mScheduleType == 0) {
            mSubscribeTextView.setText("订阅");
        } else {
            mSubscribeTextView.setText("已订阅");
        }

        String date = DateUtil.format(mChartItem.stime * 1000L, "MM月dd日");
        if (TextUtils.isEmpty(date)) {
            mLeagueDateTextView.setText(mChartItem.leagueTime);
        } else {
            if (date.startsWith("0")) {
                mLeagueDateTextView.setText(date.substring(1));

            } else {
                mLeagueDateTextView.setText(date);
            }
        }
        mLeagueTimeTextView.setText(mChartItem.leagueTime);
    }

    /**
     * Stores both counts, refreshes the text and the bar, then applies the user's choice.
     * pressTime carries the liked team id. If it equals aid or bid, that team is marked selected
     * and the other unselected, and both click listeners are removed so that no second vote is
     * sent. Any other value re-enables both listeners. The only caller runs it after checking that
     * mChartItem is set.
     */
    private void updateLikeState(long aTeamLikeCount, long bTeamLikeCount, long pressTime) {
        mTeamALikeNum = aTeamLikeCount;
        mTeamBLikeNum = bTeamLikeCount;
        refreshLikeCountA();
        refreshLikeCountB();
        updateLikeBar();

        if (pressTime == mChartItem.aid) {
            mTeamAVoteIcon.setImageResource(DrawableRes2.ic_vote_a_selected);
            mTeamAContainer.setOnClickListener(null);
            mTeamBVoteIcon.setImageResource(DrawableRes2.ic_vote_b_unselected);
            mTeamBContainer.setOnClickListener(null);

        } else if (pressTime == mChartItem.bid) {
            mTeamAVoteIcon.setImageResource(DrawableRes2.ic_vote_a_unselected);
            mTeamAContainer.setOnClickListener(null);
            mTeamBVoteIcon.setImageResource(DrawableRes2.ic_vote_b_selected);
            mTeamBContainer.setOnClickListener(null);

        } else {
            mTeamAContainer.setOnClickListener(this);
            mTeamBContainer.setOnClickListener(this);
        }
    }

    /**
     * Sizes team A's share of the like bar. pos is totalWidth × A / (A + B), clamped to at least
     * 30dp from either end, and it sits at the centre when there are no likes. For example, at
     * density 2 with totalWidth 600px, A=1 and B=19, the share is 30px, which is raised to the
     * 60px minimum, so the indicator is 64px wide including the 2dp (4px) line.
     */
    private void updateLikeBar() {
        int pos;
        int totalWidth = mLikeRateContainer.getWidth();
        int minLimitWidth = DensityUtil.dp2px(this, 30);
        int lineWidth = DensityUtil.dp2px(this, 2);
        int center = totalWidth / 2;
        if (mTeamBLikeNum == 0 && mTeamALikeNum == 0) {
            pos = center;
        } else {
            // The product is taken in long and then made a float, so the division keeps its
            // fraction before the cast back to int.
            pos = (int) (totalWidth * mTeamALikeNum * 1.0f / (mTeamALikeNum + mTeamBLikeNum));
            if (pos < minLimitWidth) {
                pos = minLimitWidth;
            }
            if (pos > (totalWidth - minLimitWidth)) {
                pos = totalWidth - minLimitWidth;
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pos + lineWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mLikeRateIndicator.setLayoutParams(params);
    }

    /**
     * Deletes the stored alarm record for this match, cancels its calendar reminder by eId, resets
     * the status to 0 and posts ON_STG_ALARM_DEL with the removed item. When there is no record,
     * nothing changes, the status included.
     */
    private void removeAlarm() {
        if (mChartItem == null) {
            return;
        }
        AlarmItem item = AlarmStorage.getInstance().getAlarmItem(1, mChartItem.mId);
        if (item == null) {
            TLog.d(TAG, "Alarm not exist.");
        } else {
            AlarmStorage.getInstance().del(item);
            mChartItem.leagueStatus = 0;
            CalendarReminder.cancelMatchReminder(this, mChartItem.eId);
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_ALARM_DEL, item);
        }
    }

    /**
     * 点赞成功后更新对应队伍的点赞状态
     */
    final void onLikeUpdated(long teamId, long opponentId, int voteType) {
        // VoteResultTask applies this on the UI thread after a vote reply, and only vote type 1
        // counts. The voted team is marked selected and its local count grows by one without a
        // refetch. Both click listeners are removed so no second vote can be sent. A team id that
        // matches neither side changes nothing.
        if (mChartItem != null && voteType == 1) {
            if (teamId == mChartItem.aid) {
                mTeamAContainer.setOnClickListener(null);
                mTeamBContainer.setOnClickListener(null);
                mTeamAVoteIcon.setImageResource(DrawableRes2.ic_vote_a_selected);
                mTeamALikeNum += 1;
                refreshLikeCountA();
                updateLikeBar();
            } else if (teamId == mChartItem.bid) {
                mTeamAContainer.setOnClickListener(null);
                mTeamBContainer.setOnClickListener(null);
                mTeamBVoteIcon.setImageResource(DrawableRes2.ic_vote_b_selected);
                mTeamBLikeNum += 1;
                refreshLikeCountB();
                updateLikeBar();
            }
        }
    }

    /**
     * Counts above 10000 are shown in units of ten thousand with one decimal and a W suffix, so
     * 12345 becomes "1.2W"; exactly 10000 stays "10000".
     */
    private String formatCount(long count) {
        String countStr = String.valueOf(count);
        if (count > 10000) {
            double f = count / 10000.0;
            countStr = String.format("%.1fW", f);
        }
        return countStr;
    }

    /**
     * Player callbacks. On start they hide the action bar and toolbar for full-screen playback; on
     * pause they show them again and restore the title. onBackPressed uses the toolbar's
     * visibility to detect this state, and the other callbacks do nothing.
     */
    private LifecycleListener mLifecycleListener = new LifecycleListener() {
        @Override
        public void onPrepared() {

        }

        @Override
        public void onStop2() {

        }

        @Override
        public void onStart2() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            mToolbarContainer.setVisibility(View.GONE);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onPause2() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            mToolbarContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mScheduleTitle)) {
                setTitle(mScheduleTitle);
            }
        }

        @Override
        public void onReset() {

        }
    };

    /**
     * The pages come straight from mMenuInfos, so the adapter must be notified after that list
     * changes.
     */
    class CoursePagerAdapter extends FragmentPagerAdapter {
        /**
         * Maps each position to a weak fragment reference, so the cache never keeps a fragment
         * alive.
         */
        private Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mMenuInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (fragmentCache.containsKey(position)) {
                WeakReference<Fragment> ref = fragmentCache.get(position);
                if (ref != null) {
                    fragment = ref.get();
                    if (fragment != null && fragment.isAdded()) {
                        fragment = null;
                    }
                }
            }
            if (fragment == null) {
                fragment = createFragment(position);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CourseDetailMenuInfo info = mMenuInfos.get(position);
            return info.menuname;
        }

        /**
         * Maps the tab's menutype to a page: 2 and 3 give an information list, 16 a moments
         * container, 17 and 19 a web view opened on muneinfo, and any other type the player data
         * page for this match. Each non-null result is cached by position and gets a tab_type
         * argument, plus matchStatus when match data exists.
         */
        public Fragment createFragment(int pos) {
            Fragment result = null;

            CourseDetailMenuInfo menuInfo = mMenuInfos.get(pos);
            switch (menuInfo.menutype) {
                case 2:
                case 3:
                    result = new InformationFragment();
                    break;
                case 17:
                case 19:
                    // For type 17, the match's mId and eId are appended as query parameters and
                    // written back into the menu entry, so the stored URL keeps them. If the
                    // append fails, the original URL is kept.
                    if (menuInfo.menutype == 17 && mChartItem != null && !TextUtils.isEmpty(menuInfo.muneinfo)) {
                        try {
                            Uri uri = Uri.parse(menuInfo.muneinfo);
                            uri = CommonExt.appendQueryParameter(uri, "mId", String.valueOf(mChartItem.mId));
                            uri = CommonExt.appendQueryParameter(uri, "eId", String.valueOf(mChartItem.eId));
                            Log.d("LEAGUE_TEST", "url: " + menuInfo.muneinfo);
                            menuInfo.muneinfo = uri.toString();
                            Log.d("LEAGUE_TEST", "after append url: " + menuInfo.muneinfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("LEAGUE_TEST", "append param failed " + e.getMessage());
                        }
                    }
                    result = Router.getFragment(new FlutterHost(GameToolsManager.getInstance().getContext()).path("webview_fragment").withBoolean("isInViewPager", true).withString("open_url", menuInfo.muneinfo).build());
                    break;
                case 16:
                    result = new LeagueMomentFragmentContainer();
                    break;
                default:
                    // The player data page receives eId, mId and the current status as a query
                    // string.
                    result = FlutterNavigator.createFragment(ScheduleCourseDetailActivity.this,
                            "player_data_page?eId=" + mChartItem.eId + "&mId=" + mChartItem.mId + "&matchStatus=" + mChartItem.leagueStatus
                    );
                    break;
            }

            if (result != null) {
                WeakReference<Fragment> ref = new WeakReference<>(result);
                fragmentCache.put(pos, ref);
            }

            if (result instanceof LeagueMomentFragmentContainer) {
                ((LeagueMomentFragmentContainer) result).onEventReceived(mChartItem);
            }

            // Type 3 becomes a text channel and type 2 a video channel, with the channel id parsed
            // from muneinfo.
            if (menuInfo.menutype == 2 || menuInfo.menutype == 3) {
                Channel channel = new Channel();
                channel.type = menuInfo.menutype == 3 ? "text" : "video";
                channel.cache = true;
                channel.channelId = NumberUtil.parseLongOrZero(menuInfo.muneinfo);
                channel.channelName = menuInfo.menuname;

                Bundle bundle = new Bundle();
                bundle.putInt("modId", 0);
                bundle.putInt("eventId", 0);
                bundle.putParcelable("channel", channel);
                bundle.putInt("openVideoWithRecomm", 0);
                // setArguments replaces the bundle, so it has to run before the tab_type and
                // matchStatus puts below, or they would be lost.
                result.setArguments(bundle);
            }

            if (result != null) {
                // ensureArguments is used because only types 2 and 3 were given a bundle above.
                CommonExt.ensureArguments(result).putString("tab_type", "" + menuInfo.menutype);
                if (mChartItem != null) {
                    CommonExt.ensureArguments(result).putString("matchStatus", "" + mChartItem.leagueStatus);
                }
            }
            return result;
        }
    }
}
