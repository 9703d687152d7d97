/*
 * Shows one feed moment: an upper detail area plus a pager of three list pages. onCreate (or
 * onRestoreInstanceState after recreation) reads the feed id and scene, and initViews builds a
 * ContextWrapper from the current account and starts a MomentDetailScene request. feedCallback
 * stores the returned FeedItem, and bindFeed fills the detail area and attaches the pager adapter.
 * AppBarLayout offset changes drive the title swap, swipe-refresh enabling, the comment button's
 * state and the detail view's scroll. Storage events handled in eventProc update counts and the
 * nav bar, reload the feed or close the screen, and a local broadcast closes any other open
 * instance showing the same feed id.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import bili.FeedEntry;
import bili.AsyncNetCallback;
import bili.ColorRes;
import bili.DrawableRes3;
import bili.PlatformAccountInfo;
import bili.FeedItemUtils;
import bili.FeedSectionFactory;
import bili.HomePageRouter;
import bili.NavCallback;
import bili.StatReporter;
import bili.EventSubscriptions;
import bili.IdRes2;
import bili.StringIds;
import bili.GameEventListener;
import bili.ResourcesHelper;
import bili.GameToolsManager;
import bili.DateUtil;
import bili.DimenRes;
import bili.NetEndListener;
import bili.MiscUtils;
import bili.FeedContentHelper;
import bili.LayoutRes;
import bili.ActivityTrack;
import bili.MmkvPrefs;
import bili.LoadListener;
import bili.UriParamUtil;
import bili.SceneCenter;
import bili.MomentDetailScene;
import bili.MomentEventReporter;
import bili.Refreshable;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.ui.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleMomentActivity extends BaseActivity implements View.OnClickListener, Refreshable, GameEventListener {
    static final String TAG = SingleMomentActivity.class.getSimpleName();

    /**
     * Read from the "type" extra; when it is 1, the header collapses 100 ms after the first,
     * non-refresh, load succeeds.
     */
    private int listType;
    /**
     * Reused on every save; onRestoreInstanceState replaces it with the bundle stored under
     * "SingleMomentActivity".
     */
    private Bundle savedState = new Bundle();
    /**
     * Stays null until the first successful load, and onClick and most event branches do nothing
     * while it is null.
     */
    private FeedItem feedItem;
    /**
     * scene, feedGameId and feedId must be set before initViews runs, because they are copied into
     * contextWrapper there.
     */
    private int scene;
    private int feedGameId;
    private long feedId;
    /**
     * Passed to every MomentDetailScene built in loadFeed; it is not written by
     * onSaveInstanceState, so after recreation it keeps its default 0.
     */
    private long relCommentId;//从举报入口，查看反馈，传入举报的评论id
    /**
     * Built in initViews; loadFeed returns without a request while it is null, and each pager
     * fragment receives it as the "wrapper" argument.
     */
    private ContextWrapper contextWrapper;

    private AppBarLayout appBarLayout;
    private ViewPagerFixed viewPager;
    /**
     * Created in initTabs but attached to viewPager only in bindFeed, so no list page exists
     * before a load succeeds; onDestroy clears it.
     */
    private MomentPagerAdapter pagerAdapter;
    /**
     * Holds a single child, the feed view that bindFeed creates; its height is the distance the
     * header must scroll to hide the detail.
     */
    private ViewGroup detailLayout;
    /**
     * Inflated on the first collapse past the header group and reused afterwards.
     */
    private ViewGroup floatHeader;
    private FeedSingleNavView navView;
    private PraiseImageView praiseView;
    /**
     * Pager order by page type: position 0 is 10, position 1 is 12 and position 2 is 11; the
     * adapter, the nav bar and the page listener all map through this list.
     */
    private List<PageInfo> tabs = new ArrayList<>();
    private TextView commentText, forwardText, likeText;
    private ImageView commentIcon;
    /**
     * Set while floatHeader replaces the title, so updateTitleBar only changes views when the
     * threshold is crossed.
     */
    private boolean headerShown = false;
    /**
     * True while the detail area is at least partly on screen; while false, the comment button
     * shows another label and icon, and tapping it scrolls back instead of collapsing.
     */
    private boolean isCommentBarShown = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created only once, so running initViews again from onRestoreInstanceState does not subscribe
     * twice.
     */
    private EventSubscriptions eventRegistry;
    private View firstTabView;
    private ShareDialog shareDialog = null;

    /**
     * Builds "[name]title,text" from the feed. The title comes from the "title" key of the JSON in
     * f_content, and the comma appears only when both title and text are non-empty; for example
     * name "N", title "T", text "X" gives "[N]T,X". If f_content is not JSON or has no "title",
     * the JSONException is caught and the result is "[N]X".
     */
    private static String buildFeedTitle(FeedItem feedItem) {
        String title = "";
        if (!TextUtils.isEmpty(feedItem.f_content)) {
            try {
                JSONObject jsonObject = new JSONObject(feedItem.f_content);
                String content = jsonObject.getString("title");
                if (!TextUtils.isEmpty(content)) {
                    title = content;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        StringBuffer shareTitle = new StringBuffer();
        shareTitle.append("[");
        shareTitle.append(feedItem.f_name);
        shareTitle.append("]");
        shareTitle.append(title);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(feedItem.f_text)) {
            shareTitle.append(",");
        }
        shareTitle.append(feedItem.f_text);

        return shareTitle.toString();
    }

    /**
     * Only acts when the "reply" extra is true. It reads feedId, commentId and rootCommentId from
     * the feedMsg JSON with getLongOrThrow, so a missing key ends the parse through the caught
     * JSONException. It reads contextWrapper.feedGameId, so it must run after initViews.
     */
    private void handleReplyIntent() {
        final Intent intent = getIntent();
        boolean fromReply = intent.getBooleanExtra("reply", false);
        if (fromReply) {
            String feedMsg = intent.getStringExtra("feedMsg");
            try {
                JSONObject msg = new JSONObject(feedMsg);
                long feedId = MiscUtils.getLongOrThrow(msg, "feedId");
                CommentItem commentItem = new CommentItem();
                commentItem.feedId = feedId;
                commentItem.gameId = this.contextWrapper.feedGameId;
                commentItem.commentId = MiscUtils.getLongOrThrow(msg, "commentId");
                commentItem.rootCommentId = MiscUtils.getLongOrThrow(msg, "rootCommentId");
                commentItem.user = UserInfo.initFromJson(msg);
                commentItem.replyUser = UserInfo.initFromReplyJson(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up the screen in a fixed order. It subscribes to events, binds the views, builds
     * contextWrapper, requests the feed, registers feedReceiver and then announces itself. Finally
     * it wires the app bar listener, the tabs and pull-to-refresh.
     */
    private void initViews() {
        if (eventRegistry == null) {
            eventRegistry = new EventSubscriptions();
            eventRegistry.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
            eventRegistry.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
            eventRegistry.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
            eventRegistry.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
            eventRegistry.subscribe(EventId.ON_MOMENT_FORWORD, this);
        }

        // Must come before every findViewById below, which look views up in this layout.
        setContentView(LayoutRes.i);

        praiseView = findViewById(IdRes2.s6);
        praiseView.setIcons(DrawableRes3.x, DrawableRes3.y);

        ImageView vShare = findViewById(IdRes2.L5);
        // The share icon drawable depends on GameManager.isNewCommon().
        if(!GameManager.isNewCommon())vShare.setImageDrawable(ResourcesHelper.getDrawable4(this, DrawableRes3.q0));
        else vShare.setImageDrawable(ResourcesHelper.getDrawable4(this,DrawableRes3.o0));
        vShare.setVisibility(View.VISIBLE);
        vShare.setOnClickListener(this);
        firstTabView = findViewById(IdRes2.r7);
        findViewById(IdRes2.k).setOnClickListener(this);
        findViewById(IdRes2.h).setOnClickListener(this);
        findViewById(IdRes2.m).setOnClickListener(this);
        findViewById(IdRes2.i).setOnClickListener(this);
        refreshLayout = findViewById(IdRes2.D7);

        commentIcon = findViewById(IdRes2.g);
        commentText = findViewById(IdRes2.f);
        likeText = findViewById(IdRes2.l);
        forwardText = findViewById(IdRes2.j);

        // Uses the current game info's f_gameId when present, and falls back to getCurrentGameId()
        // when it is null.
        int gameId = 0;
        if (AccountMgr.getInstance().getCurrentGameInfo() == null) {
            gameId = AccountMgr.getInstance().getCurrentGameId();
        } else {
            gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        }
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        long userId = MiscUtils.parseLongOrZero(accountInfo.userId);
        String nickName = accountInfo.nickName;
        String userLevel = "";
        String vipTips = "";
        String vidUrl = "";
        String nickNameColor = "";
        // A cached contact for the user overrides the platform nickname and supplies level, VIP
        // tips, the avatar's "vid" parameter and the name color; without a contact these stay as
        // the platform nickname and empty strings.
        AppContact contact = AppContactManager.getInstance().getAppContact(userId);
        if (contact != null) {
            nickName = contact.f_nickname;
            userLevel = contact.f_userLevel;
            vipTips = contact.f_vipTips;
            vidUrl = UriParamUtil.getParam(contact.f_avatar, "vid");
            nickNameColor = contact.f_nickNameColor;
        }
        // Falls back to the main role for this game when no current role is set; roleId becomes 0
        // when neither exists.
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null) {
            role = RoleManager.getInstance().getMainRoleByGameId(gameId);
        }

        contextWrapper = new ContextWrapper(this, null);
        contextWrapper.sourceType = 3;
        contextWrapper.scene = scene;
        contextWrapper.gameId = gameId;
        contextWrapper.userId = userId;
        // Only scene 0 carries the game id as sceneGameId; every other scene stores 0.
        contextWrapper.sceneGameId = (scene == 0) ? gameId : 0;
        contextWrapper.feedGameId = feedGameId;
        contextWrapper.feedId = feedId;
        contextWrapper.roleId = role == null ? 0 : role.f_roleId;
        contextWrapper.nickName = nickName;
        contextWrapper.userLevel = userLevel;
        contextWrapper.vipTips = vipTips;
        contextWrapper.vidUrl = vidUrl;
        contextWrapper.nickNameColor = nickNameColor;

        // Extras from startWithMomentType override the admin flags and the circle id.
        // "Wrapper.gameId" defaults to the computed gameId, so the account value stays when the
        // extra is absent.
        final Intent intent = getIntent();
        if (intent != null) {
            contextWrapper.isCircleAdmin = intent.getBooleanExtra("isCircleAdmin", false);
            contextWrapper.isSupperAdmin = intent.getBooleanExtra("isSupperAdmin", false);
            contextWrapper.circleId = intent.getLongExtra("circleId", 0);
            contextWrapper.gameId = intent.getIntExtra("Wrapper.gameId", gameId);
        }

        //请求feed
        loadFeed(true, false);
        setTitle(getString(StringIds.O));

        //注册通知
        IntentFilter intentFilter = new IntentFilter("com.tencent.gamehelper.ui.moment2.SingleMomentActivity");
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).registerReceiver(
                feedReceiver, intentFilter);
        // Announces this instance and its feed id so that any older screen for the same feed
        // closes itself through feedReceiver.
        Intent intent2 = new Intent();
        intent2.setAction("com.tencent.gamehelper.ui.moment2.SingleMomentActivity");
        intent2.putExtra("KEY_HASHCODE", hashCode());
        intent2.putExtra("feedId", feedId);
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent2);

        detailLayout = (ViewGroup) findViewById(IdRes2.l5);
        appBarLayout = (AppBarLayout) findViewById(IdRes2.A);
        // The offset is 0 when the app bar is fully expanded and grows more negative as it scrolls
        // up; every change updates the title, refresh enabling, the comment button and the detail
        // view together.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                TLog.d(TAG, "SingleMomentActivity.onOffsetChanged: verticalOffset=" + offset);
                updateTitleBar(offset);
                updateRefreshEnabled(offset);
                updateCommentBar(offset);
                updateFeedItemScroll(offset);

            }
        });

        navView = findViewById(IdRes2.Y5);

        viewPager = (ViewPagerFixed) findViewById(IdRes2.s2);

        initTabs();

        // Pull-to-refresh reloads with refresh true, which also refreshes every created page in
        // feedCallback.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeed(true, true);
            }
        });
    }

    /**
     * Defines the three pages and the page-change listener; the adapter is built here but set on
     * viewPager only in bindFeed.
     */
    private void initTabs() {
        tabs.add(new PageInfo(10));
        tabs.add(new PageInfo(12));
        tabs.add(new PageInfo(11));

        pagerAdapter = new MomentPagerAdapter(getSupportFragmentManager());

        // Keeps the nav bar in step with swipes. The firstTabView area is visible only while the
        // page of type 10 is selected.
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position >= 0 && position < tabs.size()) {
                    PageInfo pageInfo = tabs.get(position);
                    navView.selectType(pageInfo.pageType);
                    firstTabView.setVisibility(pageInfo.pageType == 10 ? View.VISIBLE : View.GONE);
                }
            }
        };

        // A limit of 2 with three pages keeps every page alive, so refreshFragments can reach
        // every created page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(listener);
    }

    private void updateNav(FeedItem feed) {
        navView.bindFeed(feed);
    }

    /**
     * 开始界面
     *
     * @param context       上下文
     * @param scene         场景
     * @param feedGameId    游戏 id
     * @param feedId        动态 id
     */
    public static void start(Context context, int scene, int feedGameId, long feedId) {
        startWithWrapper(context, scene, feedGameId, feedId, 0, null);
    }

    /**
     * 开始界面
     *
     * @param context       上下文
     * @param scene         场景
     * @param feedGameId    游戏 id
     * @param feedId        动态 id
     * @param type          动态列表类型
     */
    public static void startWithListType(Context context, int scene, int feedGameId, long feedId, int type) {
        startWithWrapper(context, scene, feedGameId, feedId, type, null);
    }

    /**
     * Same as startWithMomentType with momentListType 0.
     */
    public static void startWithWrapper(Context context, int scene, int feedGameId, long feedId, int type, ContextWrapper wrapper) {
        startWithMomentType(context, scene, feedGameId, feedId, type, wrapper, 0);
    }

    /**
     * Does nothing for a null context. When the stored "MOMENT_UI_TYPE" is 0 it opens
     * SingleMomentActivity2; any other value opens this class. The four extras written from
     * wrapper are read back in initViews.
     */
    public static void startWithMomentType(Context context, int scene, int feedGameId, long feedId, int type, ContextWrapper wrapper, int momentListType) {
        if (context == null) {
            return;
        }

        Intent intent = null;
        if (MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE") == 0) {
            intent = new Intent(context, SingleMomentActivity2.class);
        } else {
            intent = new Intent(context, SingleMomentActivity.class);
        }

        intent.putExtra("scene", scene);
        intent.putExtra("feedGameId", feedGameId);
        intent.putExtra("feedId", feedId);
        intent.putExtra("type", type);

        if (wrapper != null) {
            intent.putExtra("isCircleAdmin", wrapper.isCircleAdmin);
            intent.putExtra("isSupperAdmin", wrapper.isSupperAdmin);
            intent.putExtra("circleId", wrapper.circleId);
            intent.putExtra("Wrapper.gameId", wrapper.gameId);
        }
        intent.putExtra("momentListType", momentListType);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Keeps the caller's intent and extras and only sets the target class with the same preference
     * rule; onCreate also accepts a "momentId" extra when "feedId" is missing.
     */
    public static void startWithIntent(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE") == 0) {
            intent.setClass(context, SingleMomentActivity2.class);
        } else {
            intent.setClass(context, SingleMomentActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 折叠顶部详情区域
     */
    private void collapseHeader() {
        // Scrolls the detail area fully off screen by setting the app bar behavior's offset to
        // minus its height; it touches views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A height of 0 means the detail area has not been laid out yet, so there is
                // nothing to collapse.
                int height = detailLayout.getHeight();
                if (height == 0) {
                    return;
                }

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                // Only collapses when the comment bar is still shown; the comment button is
                // updated here directly with the same offset.
                if (isCommentBarShown) {
                    int top = 0 - height;
                    behavior.setTopAndBottomOffset(top);
                    updateCommentBar(top);
                }
            }
        });
    }

    /**
     * 把滚动偏移传给详情 item
     *
     * @param verticalOffset AppBarLayout 的垂直偏移
     */
    private void updateFeedItemScroll(int verticalOffset) {
        // Forwards the offset and total scroll range to the feed view so it can react to the
        // header scrolling.
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // The cast holds because bindFeed puts the FeedSectionFactory view as detailLayout's only
        // child; before the first bind the layout is empty and nothing happens.
        if (detailLayout.getChildCount() > 0) {
            final FeedItemView feedItemView = (FeedItemView) detailLayout.getChildAt(0);
            feedItemView.onContentScroll(verticalOffset, totalScrollRange);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the last argument passed to SubmitMomentActivity.startForward in
        // onClick; a successful result reloads the feed and refreshes the pages.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadFeed(true, true);
        } else if (requestCode == 10103) {
            Log.i("BaseActivity", "share resultCode:" + resultCode);
            handleShareResult(resultCode, data);
        }
    }

    /**
     * Passes the result to shareDialog under the same 10103 code; nothing happens while
     * shareDialog is null.
     */
    private void handleShareResult(int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.onShareResult(10103, resultCode, data);
        }
    }

    /**
     * 分享动态
     *
     * @param feedItem 要分享的动态
     */
    private void shareFeed(FeedItem feedItem) {
        // Shares a link whose title comes from buildFeedTitle and whose description reads like
        // "MM-dd HH:mm / N 点赞 / M评论" from the time, like count and comment count.
        if (feedItem == null) {
            return;
        }

        String title = buildFeedTitle(feedItem);
        String content = DateUtil.format(feedItem.f_time, "MM-dd HH:mm") + " / " +
                feedItem.f_likeTotal + " 点赞 / " +
                feedItem.f_commentTotal + "评论";
        // The thumbnail is taken from the field this.feedItem; onClick passes that same object as
        // the parameter.
        String iconUrl = FeedContentHelper.getThumbnailUrl(this.feedItem);
        // Feeds of f_type 3 are shared with the forward flag set.
        boolean forward = (feedItem.f_type == 3);
        ShareDialog.shareLink(this, title, content, iconUrl, feedItem.f_shareUrl, forward, null);

        StatReporter.reportAction(600, 23417);
    }

    /**
     * Counts arrive as strings. A total of exactly "0" is replaced by the action label, so "0"
     * comments shows "评论" while "12" shows "12"; the like text color follows f_isLike == 1.
     */
    private void updateActionCounts() {
        if (feedItem == null) {
            return;
        }

        String comment = "0".equals(feedItem.f_commentTotal) ? "评论" : feedItem.f_commentTotal;
        String forward = "0".equals(feedItem.f_forwardTotal) ? "转发" : feedItem.f_forwardTotal;
        String like = "0".equals(feedItem.f_likeTotal) ? "点赞" : feedItem.f_likeTotal;

        praiseView.setLiked(feedItem.f_isLike == 1);
        if (feedItem.f_isLike == 1) {
            likeText.setTextColor(getResources().getColor(ColorRes.x));
        } else {
            likeText.setTextColor(getResources().getColor(ColorRes.m));
        }

        commentText.setText(comment);
        forwardText.setText(forward);
        likeText.setText(like);
    }

    /**
     * Switches the comment button only when the scroll crosses the detail area's height, using
     * isCommentBarShown to avoid repeated work. With a height of 800, an offset of -800 gives
     * scrollY 800 and switches to the StringIds.F label and DrawableRes3.I icon. An offset of -500
     * restores the count, or StringIds.H if no feed is loaded.
     */
    private void updateCommentBar(int verticalOffset) {
        int detailHeight = detailLayout.getHeight();
        int scrollY = Math.abs(verticalOffset);
        TLog.d(TAG, "SingleMomentActivity.updateCommentBar: scrollY:" + scrollY + " vMomentDetailLayout.getHeight=" + detailHeight);
        if (scrollY >= detailHeight && isCommentBarShown) {
            isCommentBarShown = false;
            commentText.setText(StringIds.F);
            commentIcon.setImageResource(DrawableRes3.I);
        } else if (scrollY < detailHeight && !isCommentBarShown) {
            isCommentBarShown = true;
            if (feedItem != null) {
                String comment = "0".equals(feedItem.f_commentTotal) ? "评论" : feedItem.f_commentTotal;
                commentText.setText(comment);
            } else {
                commentText.setText(StringIds.H);
            }
            commentIcon.setImageResource(DrawableRes3.w);
        }
    }

    private void updateRefreshEnabled(int verticalOffset) {
        // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0), so the
        // refresh gesture does not compete with scrolling the header.
        refreshLayout.setEnabled(verticalOffset == 0);
    }

    /**
     * Swaps the normal title for floatHeader, showing the author's avatar and name, once the
     * header group in the detail view has scrolled away. The threshold is that group's bottom
     * edge: with a bottom of 300, an offset of -300 shows floatHeader and -299 restores the title.
     */
    private void updateTitleBar(int verticalOffset) {
        // The group exists only after bindFeed has added the feed view, so before that the method
        // returns.
        View group = detailLayout.findViewById(IdRes2.u2);
        if (group == null) {
            return;
        }
        int detailHeight = group.getBottom();
        if (verticalOffset <= -detailHeight && !headerShown) {
            View titleView = getTitleView();
            View subTitleView = getSubTitleView();
            ViewGroup titleLayout = (ViewGroup) findViewById(IdRes2.o8);
            // Added to the title layout only once; later collapses reuse the same view.
            if (floatHeader == null) {
                floatHeader = (ViewGroup) LayoutInflater.from(this).inflate(LayoutRes.j,
                        titleLayout, false);
                titleLayout.addView(floatHeader);
            }
            // Tapping the floating header opens the author's home page and reports event 70611;
            // event 70610 is reported each time the header appears.
            floatHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedItem != null) {
                        HomePageRouter.startHomePage(v.getContext(), feedItem.f_userId);
                    }
                    StatReporter.reportEvent("70611", "600");
                }
            });

            ImageView vAvatar = (ImageView) floatHeader.findViewById(IdRes2.l8);
            TextView vName = (TextView) floatHeader.findViewById(IdRes2.t8);
            if (feedItem != null && vAvatar != null && vName != null) {
                WGImageLoader.displayUrl(feedItem.f_icon, vAvatar);
                vName.setText(feedItem.f_name == null ? "" : feedItem.f_name);
            }
            floatHeader.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);
            headerShown = true;

            StatReporter.reportEvent("70610", "600");
        } else if (verticalOffset > -detailHeight && headerShown) {
            View titleView = getTitleView();
            View subTitleView = getSubTitleView();
            titleView.setVisibility(View.VISIBLE);
            subTitleView.setVisibility(View.GONE);
            floatHeader.setVisibility(View.GONE);
            headerShown = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (feedItem == null) {
            return;
        }

        final int id = v.getId();
        if (id == IdRes2.L5) {
            shareFeed(feedItem);
            MomentEventReporter.reportEvent23421();
        } else if (id == IdRes2.k) {
            CircleLabel circleLabel = null;
            // For the forward button, a circle label is taken from the first parsed circle id when
            // f_feedCircles is empty but f_feedCleIds is set.
            if (TextUtils.isEmpty(feedItem.f_feedCircles) && !TextUtils.isEmpty(feedItem.f_feedCleIds)) {
                ArrayList<CircleLabel> circleLabels = CircleLabel.parseFeedCleIds(feedItem);
                if (circleLabels != null && circleLabels.size() > 0) {
                    circleLabel = circleLabels.get(0);
                }
            }

            // If the feed itself gives no label, the forwarded original feed is checked with the
            // same rule.
            if (circleLabel == null) {
                if (feedItem.forwardFeed != null && TextUtils.isEmpty(feedItem.forwardFeed.f_feedCircles) && !TextUtils.isEmpty(feedItem.forwardFeed.f_feedCleIds)) {
                    ArrayList<CircleLabel> circleLabels = CircleLabel.parseFeedCleIds(feedItem.forwardFeed);
                    if (circleLabels != null && circleLabels.size() > 0) {
                        circleLabel = circleLabels.get(0);
                    }
                }
            }

            String icon = FeedItemUtils.getIconOrCover(feedItem, false);
            String name = FeedItemUtils.getName(feedItem);
            String content = FeedItemUtils.getText(feedItem);
            SubmitMomentActivity.startForward(this, icon, name, content, feedItem.f_feedId, feedItem.f_feedCircles, circleLabel, 1);
        } else if (id == IdRes2.h) {
            // The comment button works as a toggle. While the detail area is shown, it collapses
            // the header and updates the views directly. Otherwise it expands the header only if
            // the current page's list is at the top; if not, it first scrolls the list up, and a
            // second tap expands.
            int detailHeight = detailLayout.getHeight();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            if (isCommentBarShown) {
                int top = 0 - detailHeight;
                behavior.setTopAndBottomOffset(top);
                updateCommentBar(top);
                updateTitleBar(top);
            } else {
                SingleMomentPageFragment fragment = (SingleMomentPageFragment) pagerAdapter.getPrimaryFragment();
                if (fragment.isListAtTop()) {
                    behavior.setTopAndBottomOffset(0);
                    updateCommentBar(0);
                    updateTitleBar(0);
                } else {
                    fragment.scrollToTop();
                }
            }
        } else if (id == IdRes2.m) {
            // The like button goes through contextWrapper.adapterListener with the current feed.
            contextWrapper.adapterListener.onFeedClick(feedItem);
        } else if (id == IdRes2.i) {
            // The bottom action goes to the page of type 10, which is absent until the adapter has
            // created it.
            SingleMomentPageFragment page = pagerAdapter.getDetailFragment();
            if(page!=null)
                page.onBottomAction();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState) {
            return;
        }
        Intent intent = getIntent();
        scene = intent.getIntExtra("scene", 0);
        feedGameId = intent.getIntExtra("feedGameId", 0);
        feedId = intent.getLongExtra("feedId", 0);
        // Intents that carry "momentId" instead of "feedId" are also accepted.
        if(feedId ==0)
        {
            feedId = intent.getLongExtra("momentId", 0);
        }
        listType = intent.getIntExtra("type", 0);
        relCommentId = intent.getLongExtra("relCommentId", 0);
        initViews();
        // Runs after initViews because it reads contextWrapper.
        handleReplyIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(feedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops eventProc calls for this instance.
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
        // Clearing the adapter makes feedCallback skip refreshFragments.
        pagerAdapter = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            savedState = savedInstanceState.getBundle("SingleMomentActivity");
            if (null != savedState) {
                scene = savedState.getInt("scene");
                feedGameId = savedState.getInt("feedGameId");
                feedId = savedState.getLong("feedId");
                initViews();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedState.putInt("scene", scene);
        savedState.putInt("feedGameId", feedGameId);
        savedState.putLong("feedId", feedId);
        savedInstanceState.putBundle("SingleMomentActivity", savedState);
    }

    @Override
    public void eventProc(EventId id, Object object) {
        switch (id) {
            // A new comment on the shown feed collapses the header and rebinds the nav bar so its
            // counts change; the notify tip below is shown for any added comment, whichever feed
            // it belongs to.
            case ON_STG_FEED_COMMENT_ADD: {
                if (object == null || !(object instanceof HashMap)) {
                    return;
                }
                final HashMap<String, Object> map = (HashMap<String, Object>) object;
                final FeedItem feed = (FeedItem) map.get("feed");
                if (feed != null && feedItem != null) {
                    if (feed.f_feedId == feedItem.f_feedId) {
                        collapseHeader();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                navView.bindFeed(feed);
                            }
                        });
                    }
                }

                // Posted for every valid map payload, even when the feed does not match.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityTrack.showNotifyTips("ON_STG_FEED_COMMENT_ADD", SingleMomentActivity.this);
                    }
                });
                break;
            }
            // A deleted comment on the shown feed only rebinds the nav bar with the feed from the
            // payload.
            case ON_STG_FEED_COMMENT_DEL: {
                if (object == null || !(object instanceof HashMap)) {
                    return;
                }
                HashMap<String, Object> map = (HashMap<String, Object>) object;
                Object objFeed = map.get("feed");
                if(!(objFeed instanceof FeedItem))
                {
                    return;
                }
                final FeedItem feed = (FeedItem)objFeed;
                if (feed != null && feedItem != null) {
                    if (feed.f_feedId == feedItem.f_feedId) {
                        ThreadPool.runOnUiThread(() -> updateNav(feed));
                    }
                }
                break;
            }
            // The payload is the deleted feed's id as a Long.
            case ON_STG_FEED_ITEM_DEL: {
                if (object == null || !(object instanceof Long)) {
                    return;
                }

                Long feedId = (Long) object;
                onFeedDeleted(feedId);
                break;
            }
            // Type 2 in onFeedChanged marks a like change, which refreshes the action counts.
            case ON_STG_FEED_LIKE_MOD: {
                onFeedChanged((FeedItem) object, 2);
                break;
            }
            // The payload is an array whose element at index 1 is the forwarded feed id; a match
            // with this feed reloads it.
            case ON_MOMENT_FORWORD: {
                if (object instanceof Object[]) {
                    Object[] data = (Object[]) object;
                    if (data.length < 2) return;
                    Long forwardId = (Long) data[1];
                    if (forwardId == this.feedId) {
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadFeed(true, true);
                            }
                        });
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads the feed again from the server; on success the pages reload their lists.
     */
    @Override
    public void refresh() {
        loadFeed(true, true);
    }

    /**
     * 获取显示的动态信息
     */
    public FeedItem getFeed() {
        return feedItem;
    }

    /**
     * Sends a detail request for contextWrapper.feedId. The result is handled in feedCallback only
     * when server is true, and every call in this class passes true; refresh travels with the
     * scene and comes back as the callback's object.
     */
    public void loadFeed(boolean server, boolean refresh) {
        if (contextWrapper == null) {
            return;
        }
        LegacyNetScene netScene = new MomentDetailScene(contextWrapper.gameId,
                contextWrapper.userId, contextWrapper.roleId, contextWrapper.feedId, false, false, false,
                relCommentId);
        // feedCallback casts this object back to Boolean to decide whether to refresh the pages
        // and whether to collapse.
        netScene.setObject(refresh);
        if (server) {
            netScene.setCallback(feedCallback);
        }

        SceneCenter.getInstance().sendInBackground(netScene);
    }

    /**
     * Parses and applies the detail response. A parse error or a failed request yields a null
     * result, which onResult treats as a failure.
     */
    private NetEndListener feedCallback = new AsyncNetCallback() {
        @Override
        protected Object parseResponse(int resultCode, int errorCode, String message, JSONObject data, Object object) {
            if (isSuccess()) {
                try {
                    return FeedItem.initFromJson(data.optJSONObject("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onResult(int resultCode, int errorCode, String message, Object result, Object object) {
            // Late responses after the screen is closed are dropped, so no views are touched.
            if (isDestroyed_() || isFinishing()) {
                return;
            }

            // On success it stores the feed, records the author as friendUserId, shows the share
            // button and rebuilds the detail area and pager.
            if (isSuccess() && result instanceof FeedItem) {
                feedItem = (FeedItem) result;
                contextWrapper.friendUserId = feedItem.f_userId;
                feedItem.parseFeedData(2);
                ImageView vShare = findViewById(IdRes2.L5);
                vShare.setVisibility(View.VISIBLE);
                bindFeed();
                boolean refresh = (Boolean) object;
                if (refresh && pagerAdapter != null) {
                    //刷新Fragment
                    pagerAdapter.refreshFragments();
                }

                //折叠头部
                if (listType == 1 && !refresh) {
                    // The delay gives detailLayout time to be laid out; collapseHeader does
                    // nothing while its height is 0.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            collapseHeader();
                        }
                    }, 100);
                }
            } else {
                // Only this result and error pair replaces the q7 content with the StringIds.K
                // message and hides the share button; other failures leave the screen as it is.
                if (resultCode == 1 && errorCode == -31007) {
                    final ViewGroup layout = (ViewGroup) findViewById(IdRes2.q7);
                    layout.removeAllViews();
                    TextView tv = new TextView(SingleMomentActivity.this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    tv.setText(getResources().getString(StringIds.K));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.S));
                    layout.addView(tv);
                    tv.setGravity(Gravity.CENTER);
                    ImageView vShare = findViewById(IdRes2.L5);
                    vShare.setVisibility(View.INVISIBLE);
                }
            }
            // Runs for success and failure alike, so the pull-to-refresh spinner always stops.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Uses the parameter only for its id; the current data comes from FeedManager's copy, and
     * nothing happens when that copy is missing.
     */
    public void onFeedChanged(FeedItem feedItem, int type) {
        if (feedItem == null) {
            return;
        }
        final FeedItem feed = FeedManager.getInstance().getItemById(feedItem.f_feedId);
        if (feed == null) {
            return;
        }

        // The shared copy is parsed again with parseFeedData only when it is the feed on screen.
        if (this.feedItem != null && feed.f_feedId == this.feedItem.f_feedId) {
            feed.parseFeedData();
        }

        // feedItem may have been replaced before this runs, so the id is checked again on the UI
        // thread before setAlter copies the change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SingleMomentActivity.this.feedItem == null
                        || feed.f_feedId != SingleMomentActivity.this.feedItem.f_feedId) {
                    return;
                }

                SingleMomentActivity.this.feedItem.setAlter(feed, type);

                if (type == 2) {
                    updateActionCounts();
                }
            }
        });
    }

    /**
     * Closes the screen when the deleted id matches the shown feed; ids of 0 or less are ignored.
     */
    public void onFeedDeleted(long feedId) {
        if (feedId > 0 && feedItem != null) {
            if (feedId == feedItem.f_feedId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the detail view and nav bar from feedItem after every successful load, then
     * attaches the adapter and updates the counts.
     */
    private void bindFeed() {
        FeedEntry entry = new FeedEntry();
        entry.id = 0;
        entry.type = 7;

        // Entry type 7 selects the detail-style view from FeedSectionFactory; removing the old
        // views keeps it the only child of detailLayout.
        FeedSectionFactory factory = new FeedSectionFactory(this, contextWrapper);
        View itemView = factory.createView(entry.type, null);
        detailLayout.removeAllViews();
        detailLayout.addView(itemView);

        factory.bindView(itemView, feedItem, entry);
        factory.refreshView(itemView, feedItem, entry);

        // When the name view is visible, the top padding is removed.
        View nameView = itemView.findViewById(IdRes2.P1);
        if (nameView != null && nameView.getVisibility() == View.VISIBLE) {
            itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(), itemView.getPaddingBottom());
        }

        // Selecting a nav item moves the pager to the tab with that page type, using the tabs list
        // to turn the type into a position.
        navView.setup(new NavCallback() {
            @Override
            public void onNavSelected(int type) {
                for (int i = 0; i < tabs.size(); i++) {
                    if (tabs.get(i).pageType == type) {
                        viewPager.setCurrentItem(i, true);
                        break;
                    }
                }
            }
        }, 10);
        navView.bindFeed(feedItem);

        // Set again on every bind, so a reload attaches the adapter afresh.
        viewPager.setAdapter(pagerAdapter);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        updateActionCounts();
    }

    // 同一动态被再次打开时，关闭旧的页面
    private BroadcastReceiver feedReceiver = new BroadcastReceiver() {
        // Two broadcasts from the same instance carry equal hash codes and are ignored. A
        // different instance showing the same feedId finishes, so only the newest screen for a
        // feed stays open.
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("KEY_HASHCODE", 0);
            long feedId = intent.getLongExtra("feedId", 0);
            if (SingleMomentActivity.this.hashCode() != code && feedId == SingleMomentActivity.this.feedId) {
                finish();
            }
        }
    };

    private LoadListener startListener = new LoadListener() {
        @Override
        public void onStart() {
            loadFeed(true, true);
        }
    };

    /**
     * Pairs a pager position with the page type sent to SingleMomentPageFragment.
     */
    private class PageInfo {
        public int pageType;

        public PageInfo(int pageType) {
            this.pageType = pageType;
        }
    }

    /**
     * Creates one SingleMomentPageFragment per tab and remembers each by page type, so the
     * activity can reach the live pages.
     */
    private class MomentPagerAdapter extends FragmentStatePagerAdapterEx {
        /**
         * Keyed by page type; a page created again by getItem replaces the earlier entry.
         */
        private Map<Integer, SingleMomentPageFragment> fragments = new HashMap<>();

        public MomentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        /**
         * Each page gets its type and the contextWrapper as it is at the time of creation.
         */
        @Override
        public Fragment getItem(int position) {
            PageInfo page = tabs.get(position);
            Fragment fragment = new SingleMomentPageFragment();
            Bundle args = new Bundle();
            args.putInt("type", page.pageType);
            args.putParcelable("wrapper", contextWrapper);
            fragment.setArguments(args);
            fragments.put(page.pageType, (SingleMomentPageFragment) fragment);
            return fragment;
        }

        /**
         * Returns the page of type 10, or null if getItem has not created it yet.
         */
        public SingleMomentPageFragment getDetailFragment() {
            return fragments.get(10);
        }

        /**
         * Refreshes only the pages already created; pages not yet made load fresh data when first
         * built.
         */
        public void refreshFragments() {
            for (Integer key : fragments.keySet()) {
                SingleMomentPageFragment fragment = fragments.get(key);
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
