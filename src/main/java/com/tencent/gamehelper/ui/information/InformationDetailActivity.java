/*
 * Shows one news item: it reads ids and flags from the launching Intent, fetches the item's JSON
 * detail, writes the body HTML to a local file for an embedded web view and, for video items,
 * inflates and starts a player above the article. On the list and chat-share entry paths a cached
 * copy of the detail is bound first, and the network reply is bound again unless it matches that
 * copy. A comment controller manages the comment list under the article. A bottom bar handles
 * comment input, likes and the live-comment overlay, whose queue is filled by several comment
 * loaders and drained by a 1.5 second timer. The queue, the counters commentCount and likeCount
 * and the collect and like flags are shared by click handlers and network callbacks. initViews
 * must run after setContentView and before any load, because every loader and callback writes to
 * the views it looks up; onDestroy tears the web view and player down and sends the stay-time,
 * read-percent and read-height reports.
 */
package com.tencent.gamehelper.ui.information;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bili.AccountHelper;
import bili.ActivityUiUtils;
import bili.AddCollectionScene;
import bili.LeveledLogUtil;
import bili.ArticleHotCommentScene;
import bili.ColorRes2;
import bili.CommentAmountScene;
import bili.CommentListController;
import bili.CommentListScene;
import bili.CommentRequest;
import bili.CommentTimelineScene;
import org.greenrobot.eventbus.EventBus;
import bili.ConfigHolder;
import bili.DebugEnvironment;
import bili.DeleteCollectionScene;
import bili.DensityUtil;
import bili.DrawableRes2;
import bili.TypedEventListener;
import bili.InfoEventReporter;
import bili.EventSubscriptions;
import bili.ExposeReporter;
import bili.ExposureListener;
import bili.FileUtil;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.HomePageRouter;
import bili.IdRes;
import bili.ImageViewLoader;
import bili.InfoDetailScene;
import bili.InformationShareHelper;
import bili.IntentLauncher;
import bili.InfoLikeScene;
import bili.LiveCommentSwitch;
import bili.StateViewHelper;
import bili.CommentParams;
import bili.MmkvPrefs;
import bili.NetEndListener;
import bili.ActivityTrack;
import bili.NumberUtils;
import bili.OpenAppListener;
import bili.PlatformAccountInfo;
import bili.PlayStateListener;
import bili.PopupHelper;
import bili.PostInfoCommentScene;
import bili.ResourceIds5;
import bili.ResourcesHelper;
import bili.RoleBindingHelper;
import bili.ActivityIntentBuilder;
import bili.Router;
import bili.SceneCenter;
import bili.ShareCallback;
import bili.SimpleCacheUtils;
import bili.SkinAttrs;
import bili.StatReporter;
import bili.StatusBarUtil;
import bili.StickTopScene;
import bili.StringIds;
import bili.StyleableIds;
import bili.NetworkUtil2;
import bili.UriParamUtil;
import bili.WebViewBridgeRegistry;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.broadcastevents.EventReportSuccess;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.LiveComment;
import com.tencent.gamehelper.ui.comment.CommentAdapter;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ConfigVideoStorage;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.adapter.DetailPagerAdapter;
import com.tencent.gamehelper.ui.information.comment.CommentListAdapter;
import com.tencent.gamehelper.ui.information.comment.CommentListView;
import com.tencent.gamehelper.ui.skin.Direction;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.vicontroller.impl.BiliPlayerManager;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;
import com.tencent.gamehelper.view.pagerindicator.TabPageIndicator;
import com.tencent.mars.xlog.Log;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.wegame.common.ui.ViewPagerFixed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情页
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener, GameEventListener, TypedEventListener {
    /**
     * 评论目标ID
     */
    private String commentTargetId;
    /**
     * 上次观看视频的位置
     */
    private long videoSeekPosition;
    /**
     * Server id of the item. The homepage and iInfoId entry paths treat -1 as invalid and finish.
     * It is part of the cache key and is sent with every like, collect, top and comment request.
     */
    private long infoId;
    /**
     * Base for stat event ids: reports add fixed offsets to it (28, 30, 31, 37, 38) and never send
     * it as is.
     */
    private int eventId;
    private String infoTitle;
    /**
     * Module id sent with the eventId-based reports and handed to the share dialog and to the
     * comment controller.
     */
    private int modId;
    private String infoSubContent;
    /**
     * Base URL for the domain-based comment requests. loadCommentCount, loadRecentCommentIds and
     * loadHotCommentIds return at once when UriParamUtil finds no host in it.
     */
    private String commentDomain;
    private String infoImageUrl;
    /**
     * 是否使用id请求详情页
     */
    private boolean isLoadedById;
    /**
     * Document id from the detail data; it is only copied into the read and play reports, as a
     * string that reads "null" until the detail arrives.
     */
    private String docId;
    /**
     * 是否从聊天分享进入
     */
    private boolean isShareFromChat;
    /* 作者id、名字、头像 */
    private String authorAvatar;
    /**
     * URL of the last detail request, set just before it is sent and later passed to the detail
     * and exposure reports.
     */
    private String requestUrl;
    private String authorNickname;
    /**
     * 播放器
     */
    private PlayerView playerView;
    /**
     * User id of the author from the detail's userId. 0 makes the author bar click do nothing.
     */
    private long authorUserId;
    /**
     * Found only when the video layout is inflated in initVideoPlayer, so it stays null for plain
     * articles and each update checks for null first.
     */
    private TextView collectButton;
    private String pageType;
    private View videoLayout;
    private String recommendAlgId;
    /**
     * Source number sent with legacy comment requests; it comes from prefs, homepage params, chat
     * config or the game's param JSON, depending on the entry path.
     */
    private int commentSource;
    private String recommendId;
    /**
     * Switches between the loading, error and content states. showLiveComments starts the overlay
     * only while content is shown.
     */
    private StateViewHelper stateView;
    private String taskId;
    /**
     * One-shot guard: the auto-play exposure (reportPlay with 0) is sent at most once per
     * activity.
     */
    private boolean autoPlayReported;
    /**
     * Made by showLiveComments each time the overlay starts. It stays null until then, which is
     * why the empty branch of liveCommentRunnable checks it and onDestroy only clears it when set.
     */
    private Handler uiHandler;
    /**
     * One-shot guard for the reportPlay call with 1, which reportPlayEvent makes for any play
     * whose autoPlay is not 1.
     */
    private boolean pauseReported;
    /**
     * 直播评论列表
     */
    private ListView commentListView;
    /**
     * Created in onCreate before initViews, which sets its source id from the list bean; onDestroy
     * sends the final play or detail report through it.
     */
    private ExposeReporter playReporter;
    /**
     * Adapter of the overlay list. Every change to liveComments is pushed to it with
     * replaceComments, so the adapter is given the queue again after each change.
     */
    private CommentAdapter liveCommentAdapter;
    private ShareDialog shareDialog;
    /**
     * Source flag taken from the list bean. It is used for the player only when the detail
     * response carries no positive isFromBiliBili value.
     */
    private boolean isBilibiliVideo;
    /**
     * Stores whether the user closed the overlay. updateCommentSwitch creates it during initViews,
     * so it exists before the toggle button can be clicked.
     */
    private LiveCommentSwitch commentSwitchHelper;
    private ImageButton commentToggleButton;
    /**
     * Author bar inflated once into the title container by changeTitleOrAuthor and then only shown
     * or hidden.
     */
    private View authorTitleView;
    /**
     * 收藏状态
     */
    private boolean isCollected;
    /**
     * 赞 状态
     */
    private boolean isLiked;
    private boolean isTopped;
    /**
     * Sits inside webHeaderView, which becomes a header row of a comment list. It is set to null
     * once onDestroy has destroyed it.
     */
    private InfoDetailCalScrollWebView webView;
    private CommentListView commentListContainer;
    /**
     * Drives the in-page comment list. It is created in initViews after the entry parsing starts,
     * and bindDetailData calls setScrollable on it, so a bind must not run before initViews has
     * created it.
     */
    private CommentListController headerPresenter;
    /**
     * Set once the content container has been filled, so the layout work in initCommentView runs
     * once even when bindDetailData runs for both the cache and the network reply.
     */
    private boolean isLayoutAdded;
    private RelativeLayout contentContainer;
    private ViewPagerFixed viewPager;
    /**
     * 赞的view
     */
    private ImageView likeIcon;
    private View introView;
    /**
     * 赞的数量
     */
    private TextView likeCountView;
    private View webHeaderView;
    /**
     * 赞的数量
     */
    private int likeCount;
    private View commentView;
    /**
     * Current game read in onCreate. When it is null, requests and the cache key use game id 0,
     * and parseHomepageParam's fallback to the game's params fails and finishes the activity.
     */
    private GameItem gameItem;
    private TabPageIndicator tabIndicator;
    /**
     * Position of the item in the list that opened it; it goes into detail requests, the share
     * dialog and the exposure report.
     */
    private int clickPosition;
    private DetailPagerAdapter pagerAdapter;
    /**
     * True once the player has been set up, so later binds of the detail only refresh the
     * play-count text.
     */
    private boolean isVideoLoaded;
    /**
     * 详情页tab
     */
    private int tabType;
    /**
     * 是否是视频类型
     */
    private boolean isVideoMode;
    /**
     * Set by the video exposure layout; watch time is accumulated only when both this and
     * isWebShown are false.
     */
    private boolean isVideoShown;
    /**
     * Channel type from the list bean; it is part of the InfoCacheStorage lookup key, together
     * with infoId and isNewInfo.
     */
    private int channelType;
    /**
     * Set by the web header's exposure layout; it pairs with isVideoShown in updateWatchState.
     */
    private boolean isWebShown;
    /**
     * 是否是特殊channel
     */
    private boolean isSpecialChannel;
    /**
     * Start of the current watch interval in milliseconds; 0 means no interval is open.
     */
    private long watchStartTime;
    /**
     * Result of the role function-limit check made once in initViews. When false, any typed
     * comment is cleared at once.
     */
    private boolean functionLimitPassed;
    /**
     * Sum of closed watch intervals. onPause writes it to the intent as webReadTime and resets it
     * to 0.
     */
    private long totalWatchTime;
    /**
     * When true the overlay is forced off and its toggle hidden. The detail's isOutCom defaults to
     * 1 when missing, which turns it on.
     */
    private boolean isOutComment;
    private EditText commentEdit;
    /**
     * 评论输入框的区域
     */
    private View commentInputBar;
    private Button sendButton;
    /**
     * Body HTML from the detail's sContent, written to a file and loaded by loadHtmlContent, again
     * after an account switch.
     */
    private String htmlContent;
    /**
     * 评论数量
     */
    private TextView commentCountView;
    /**
     * Open-source value from the intent, passed to every playReporter call.
     */
    private int openSource;
    private ImageView commentIconView;
    /**
     * Author id from the list bean, handed to the comment controller; it is separate from
     * authorUserId, which comes from the detail.
     */
    private long authorId;
    private LinearLayout commentContainer;
    /**
     * 1 selects the newer comment APIs (CommentListScene and PostInfoCommentScene) over the
     * domain-based ones. It can be replaced by the detail's isNew during a bind.
     */
    private int isNewInfo;
    /**
     * 评论数量区域
     */
    private View commentBlock;
    /**
     * 事件注册
     */
    private EventSubscriptions eventRegistry;
    /**
     * 直播评论数据
     */
    private List<LiveComment> liveComments = new ArrayList<>();
    /**
     * Next page for the latest or recent comment requests. It starts at 1 and each successful page
     * parse adds one.
     */
    private int commentPage = 1;
    /**
     * True while the overlay timer is running. showLiveComments sets it, and the timer clears it
     * when it stops.
     */
    private boolean liveCommentShowing = false;
    /**
     * Whether the overlay is enabled: the stored user choice, forced off by isOutComment and
     * flipped by the toggle button.
     */
    private boolean commentSwitchOn = true;
    /**
     * 评论总数, -1 表示不显示
     */
    private int commentCount = -1;
    /**
     * Channel id from the list bean; -1 when opened without one. It is sent in the read report.
     */
    private long channelId = -1L;
    /**
     * 页面停留时长
     */
    private long stayTime = 0L;
    /**
     * Set in onResume; onPause adds the time since then to stayTime.
     */
    private long resumeTime = 0L;
    /**
     * 阅读百分比
     */
    private float readPercent = 0.0F;
    /**
     * Server hint that more latest comments exist. The timer prefetches only while it is true.
     */
    private boolean hasMoreComments = true;
    /**
     * Last top offset of the intro list's first row, the web header; it is 0 or negative as the
     * header scrolls up.
     */
    private int listTop = 0;
    /**
     * Lowest header top seen. In video mode the read report takes screen height minus this value
     * as the read height.
     */
    private int listTopMin = 0;
    /**
     * Attached only to the intro tab's list, to track how far the article header has been
     * scrolled.
     */
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0) {
                View firstView = view.getChildAt(0);
                if (firstView == null) {
                    // No child yet means the list has not been laid out, so there is nothing to
                    // measure.
                    return;
                }
                int top = firstView.getTop();
                // With only the header on screen, its top is the scroll offset; keep the most
                // negative value seen.
                if (visibleItemCount == 1) {
                    listTop = top;
                    if (listTopMin > listTop) {
                        listTopMin = listTop;
                    }
                } else {
                    // Once a second row shows, the header is taken as fully scrolled: its top is
                    // set to list height minus header height. For example a 3000 px header in an
                    // 1800 px list gives -1200. listTopMin is overwritten, not compared.
                    listTop = -(firstView.getHeight() - view.getHeight());
                    listTopMin = listTop;
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };
    /**
     * 是否已显示作者栏
     */
    private boolean authorHeaderShown = false;
    /**
     * Consumes the first touch on the comment box, so it gets no focus or text, while
     * checkPhoneBind returns true. In the isNZIP game branch it also blocks when no role is bound
     * for the current game id.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (GameManager.isNZIP()) {
                    int gameId = gameItem != null ? gameItem.f_gameId : 0;
                    if (NetworkUtil2.checkPhoneBind(InformationDetailActivity.this) || !RoleBindingHelper.isBindRole(gameId, InformationDetailActivity.this)) {
                        return true;
                    }
                } else if (NetworkUtil2.checkPhoneBind(InformationDetailActivity.this)) {
                    return true;
                }
            }
            // Returning false lets the EditText handle the touch normally.
            return false;
        }
    };
    /**
     * Enables send only for non-empty text. Without the function limit passed it clears the text
     * and toasts; the clear calls afterTextChanged again with empty text, which only disables the
     * button.
     */
    private TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(commentEdit.getText().toString())) {
                if (functionLimitPassed) {
                    commentEdit.setCompoundDrawables(null, null, null, null);
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                    commentEdit.setText("");
                    showToast(getResources().getString(StringIds.commentForbidden));
                }
            } else {
                sendButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * 键盘抬起时切换底部栏
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View rootView = findViewById(android.R.id.content);
            // Runs on every layout pass of the bottom bar. A visible keyboard shows the input bar
            // and send button and hides the comment entry and like button, and a hidden keyboard
            // reverses this.
            boolean isVisible = isKeyboardVisible(rootView);
            if (isVisible) {
                commentInputBar.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                findViewById(IdRes.commentEntry).setVisibility(View.GONE);
                findViewById(IdRes.likeButton).setVisibility(View.GONE);
            } else {
                commentInputBar.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                findViewById(IdRes.commentEntry).setVisibility(View.VISIBLE);
                findViewById(IdRes.likeButton).setVisibility(View.VISIBLE);
            }
            // While the comment controller scrolls, the overlay toggle stays hidden and the
            // controller gets the new root for focus handling; otherwise the toggle is hidden only
            // while the keyboard is up.
            if (headerPresenter != null && headerPresenter.isScrollable()) {
                commentToggleButton.setVisibility(View.GONE);
                headerPresenter.onInputFocusChanged(rootView);
            } else if (isVisible) {
                commentToggleButton.setVisibility(View.GONE);
            } else {
                commentToggleButton.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * 缓存的详情数据
     */
    private String cachedJson = "";
    /**
     * 直播评论滚动
     */
    final Runnable liveCommentRunnable = new Runnable() {
        // Counts ticks spent with three or fewer entries left; it resets to 0 when the overlay is
        // hidden.
        int tickCount;

        @Override
        public void run() {
            if (liveComments.size() > 0) {
                // With more than three entries, drop the head each 1.5 s tick so the list scrolls
                // by one row.
                if (liveComments.size() > 3) {
                    liveComments.remove(0);
                    // Prefetch the next page once seven or fewer remain and the server reported
                    // more, using the same API split on isNewInfo as loadLiveComments.
                    if (liveComments.size() <= 7 && hasMoreComments) {
                        if (isNewInfo == 1) {
                            loadLatestComments();
                        } else {
                            loadRecentCommentIds();
                        }
                    }
                    liveCommentAdapter.replaceComments(liveComments);
                    uiHandler.postDelayed(this, 1500);
                } else if (++tickCount > 3) {
                    tickCount = 0;
                    uiHandler.removeCallbacksAndMessages(null);
                    commentListView.setVisibility(View.GONE);
                    liveCommentShowing = false;
                    liveComments.clear();
                } else {
                    uiHandler.postDelayed(this, 1500);
                }
            } else if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
                commentListView.setVisibility(View.GONE);
                liveCommentShowing = false;
            }
        }
    };
    private final String htmlFileName;

    public InformationDetailActivity() {
        htmlFileName = "inner.html";
    }

    /**
     * Writes the whole response text under getCacheKey, so the next open of this item can bind it
     * before the network reply.
     */
    private void saveCache(JSONObject json) {
        SimpleCacheUtils.writeObject(this, json.toString(), getCacheKey());
    }

    /**
     * 控制标题与作者名的显示与隐藏
     */
    private void initScrollListener() {
        commentListContainer.addScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                Log.d("InformationDetailActivity", "onScroll first:" + first);
                if (first == 0) {
                    View firstView = view.getChildAt(0);
                    if (firstView == null) {
                        return;
                    }
                    int top = firstView.getTop();
                    // When the first row, the article header, is more than 720 px above the list
                    // top, the author bar replaces the title; changeTitleOrAuthor ignores repeated
                    // calls with the same state.
                    if (top < -720) {
                        changeTitleOrAuthor(true);
                    } else {
                        changeTitleOrAuthor(false);
                    }
                    Log.d("InformationDetailActivity", "onScroll firstItemTop:" + top);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    private void share(boolean fromPlayer) {
        // A title passed in the intent takes priority over the title from the detail.
        String title = getIntent().getStringExtra("information_detail_title");
        if (TextUtils.isEmpty(title)) {
            title = infoTitle;
        }
        boolean isVideo = isVideoMode;
        // Videos are shared under a different share type, and isVideo is passed so the dialog can
        // tell the two apart.
        String shareType = isVideo ? "shareVideo" : "shareInfo";
        InformationShareHelper.showShareDialog(this, infoId, title, shareType, commentTargetId, false, isVideo, isNewInfo, commentCount, infoSubContent, infoImageUrl, isSpecialChannel, clickPosition, commentSource, commentDomain, eventId, modId);
    }

    private void updateCommentCount(Intent intent, InformationBean info) {
        // Chooses the count from three sources in order: the cached bean for this item, the
        // information_comment_amount extra, then the passed bean's f_commentNum.
        InformationBean bean = InfoCacheStorage.getInstance().getItemByInfoId(info != null ? info.f_infoId : 0L, channelType, isNewInfo);
        int number = bean != null ? bean.f_commentNum : -1;
        if (bean == null) {
            number = intent.hasExtra("information_comment_amount") ? intent.getIntExtra("information_comment_amount", -1) : (info != null ? info.f_commentNum : -1);
            // An extra of -1 counts as missing. For example, with no cache, an extra of -1 and a
            // bean count of 12 the result is 12; with all three missing it is -1 and the block is
            // hidden.
            number = number == -1 ? (info != null ? info.f_commentNum : -1) : number;
        }
        if (number >= 0) {
            commentBlock.setVisibility(View.VISIBLE);
            commentCountView.setText(NumberUtils.formatCount(number));
            commentCount = number;
        } else {
            commentBlock.setVisibility(View.GONE);
        }
    }

    private void refreshLikeState() {
        // Shows the locally cached like state before the detail arrives; with nothing cached the
        // view shows not liked and 0.
        InformationBean local = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNewInfo);
        if (local != null) {
            updateLikeView(local.f_isLiked == 1, local.f_likedCount);
        } else {
            updateLikeView(false, 0);
        }
    }

    private void updateLikeView(final boolean liked, final int count) {
        // Posts to the UI thread so callers on any thread can use it. It also stores count into
        // likeCount, so the view and the field agree.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liked) {
                    likeIcon.setVisibility(View.VISIBLE);
                    // The icon is set through a skin attribute, so theme changes reapply the liked
                    // or unliked image.
                    SkinThemeManager.getInstance().addSkinView(likeIcon, new int[]{SkinAttrs.likedIcon}, SkinSupportType.Src);
                } else {
                    likeIcon.setVisibility(View.VISIBLE);
                    SkinThemeManager.getInstance().addSkinView(likeIcon, new int[]{SkinAttrs.unlikedIcon}, SkinSupportType.Src);
                }
                likeCount = count;
                likeCountView.setText(NumberUtils.formatCount(likeCount));
            }
        });
    }

    /**
     * 展示详情数据
     */
    @SuppressLint("SimpleDateFormat")
    private void bindDetailData(JSONObject json) {
        // On the list and chat paths this runs for the cached JSON and again for the network reply
        // unless loadDetail finds them equal. Both json and its data object must be present;
        // otherwise nothing changes and the loading state stays.
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = showwebview start");
        if (json == null) {
            return;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        docId = data.optString("docid");
        authorAvatar = data.optString("authorAvatar");
        authorNickname = data.optString("authorNickname");
        authorUserId = data.optLong("userId");
        pageType = data.optString("pageType");
        recommendAlgId = data.optString("iRecommendedAlgID");
        recommendId = data.optString("iRecommendedID");
        taskId = data.optString("taskId");
        infoTitle = data.optString("sTitle");
        infoSubContent = data.optString("sSubContent");
        infoImageUrl = data.optString("sImageAbbrAddrMiddle");
        // collection, like and likes default to 0 when missing, which reads as not collected, not
        // liked and a count of 0.
        int isCollected = data.optInt("collection");
        this.isCollected = isCollected == 1;
        isLiked = (data.optInt("like") == 1);
        likeCount = data.optInt("likes");
        if (data.has("isNew")) {
            isNewInfo = data.optInt("isNew");
        }
        // For new-style items the count comes from the detail itself. A missing comments field
        // reads as 0, so the block shows 0 rather than hiding; a negative value hides it.
        if (isNewInfo == 1) {
            commentCount = data.optInt("comments");
            commentCountView.setText(NumberUtils.formatCount(commentCount));
            if (commentCount >= 0) {
                commentBlock.setVisibility(View.VISIBLE);
            } else {
                commentBlock.setVisibility(View.GONE);
            }
        }
        String vid = data.optString("sVid");
        String playTimes = data.optString("iTotalPlayText");
        boolean isVideo = data.optInt("sIsVideo") == 1;
        boolean isUrl = data.optInt("sIsUrl") == 1;
        String playUrl = data.optString("playUrl");
        // Defaults to -1 when missing.
        int bilibiliFlag = data.optInt("isFromBiliBili", -1);
        // The author, item id and video flag are stored as mta_ extras on the intent, so later
        // readers of the intent see the values from the detail.
        if (null != getIntent()) {
            getIntent().putExtra("mta_authorId", authorUserId);
            getIntent().putExtra("mta_infoId", infoId);
            getIntent().putExtra("mta_isVideo", isVideo);
        }
        // The first bind sets up the player; later binds only refresh the play count. A positive
        // source flag decides the player source (1 means true, any other positive value false),
        // and 0 or -1 falls back to the list value.
        if (!isVideoLoaded) {
            // 没有来源标记时沿用列表传入的值
            initVideoPlayer(isVideo, vid, infoTitle, bilibiliFlag > 0 ? bilibiliFlag == 1 : isBilibiliVideo, playTimes, isUrl, playUrl);
        } else {
            TextView playTimesView = (TextView) findViewById(IdRes.playTimes);
            if (playTimesView != null) {
                if (!TextUtils.isEmpty(playTimes)) {
                    playTimesView.setVisibility(View.VISIBLE);
                    playTimesView.setText(playTimes);
                } else {
                    playTimesView.setVisibility(View.GONE);
                }
            }
        }

        if (collectButton != null) {
            collectButton.setSelected(this.isCollected);
            if (this.isCollected) {
                collectButton.setText(getString(StringIds.collected));
            } else {
                collectButton.setText(getString(StringIds.collect));
            }
        }
        updateLikeView(isLiked, likeCount);
        // Must be set before updateCommentSwitch, which reads it to force the overlay off.
        isOutComment = data.optInt("isOutCom", 1) == 1;
        updateCommentSwitch();
        updateCommentListVisibility(false);
        // The comment tab appears only with isOutComment on and a visible count block. The same
        // flag goes to initCommentView and to the controller's scrollable state.
        boolean showCommentTab = isOutComment && commentBlock.getVisibility() != View.GONE;
        initCommentView(isVideo, vid, isUrl, playUrl, showCommentTab);
        headerPresenter.setScrollable(showCommentTab);
        htmlContent = data.optString("sContent");
        // Both callers are already on the UI thread, so runOnUiThread runs this at once.
        // showContent must come before showLiveComments, since the overlay starts only while
        // content is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadHtmlContent();
                stateView.showContent();
                showLiveComments();
            }
        });

        // Event eventId + 37 marks the detail view; onDestroy reports its end with the same
        // offset.
        InfoEventReporter.reportGameDetail(eventId + 37, "" + infoTitle, "" + requestUrl, "InformationDetailActivity", "" + infoId);
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = showwebview end");
    }

    /**
     * 置顶
     */
    private void stickTop() {
        // Sends the request with the current user id and infoId. On success it sets isTopped and
        // shows a toast; otherwise it toasts the server message.
        LegacyNetScene request = new StickTopScene(AccountMgr.getInstance().getMyselfUserId(), 1, infoId, 0L);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject data, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && code == 0) {
                            isTopped = true;
                            TGTToast.showToast(getApplicationContext(), "置顶成功", Toast.LENGTH_SHORT);
                        } else {
                            TGTToast.showToast(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(request);
    }

    private void addJsInterfaces(HashMap<String, Object> objectHashMap) {
        // Registers each map value under its key as a JavaScript name. A null map registers
        // nothing but still removes the three names below.
        if (objectHashMap != null) {
            for (Map.Entry<String, Object> entry : objectHashMap.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
        }
        // The removals run after the adds, so a map entry that used one of these names would be
        // removed as well.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    private void checkDnfCompat() {
        // Only for the isDNFIP game on API levels below 23 is the status bar given a fixed color.
        if (GameManager.isDNFIP() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(this, ColorRes2.dnfStatusBar);
        }
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    /**
     * Sizes the article's web view to height, so that the comment list below it scrolls with the
     * whole article; false before the view is made.
     */
    public boolean updateWebViewHeight(int height) {
        // Non-positive heights are refused as well; requestLayout makes the header re-measure with
        // the new fallback height.
        if (webView == null || height <= 0) {
            return false;
        }
        webView.setFallbackHeight(height);
        webView.requestLayout();
        return true;
    }

    /**
     * 隐藏/显示标题区与作者区域
     *
     * @param isScrollToTop 是否已经缩到顶部
     */
    private void changeTitleOrAuthor(final boolean isScrollToTop) {
        Log.d("InformationDetailActivity", "changeTitleOrAuthor:" + isScrollToTop + ", org:" + authorHeaderShown);
        // Nothing happens while the state is unchanged, so the show event 22637 is reported once
        // per switch and not once per scroll frame.
        if (authorHeaderShown == isScrollToTop) {
            return;
        }
        View titleLayout = getTitleView();
        ViewGroup authLayout = (ViewGroup) findViewById(IdRes.titleContainer);
        // The author bar is inflated and wired on first use; later calls only show or hide it.
        if (authorTitleView == null) {
            authorTitleView = (ViewGroup) LayoutInflater.from(this).inflate(ResourceIds5.authorTitleLayout, authLayout, false);
            authLayout.addView(authorTitleView);
            authorTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an author id the click is ignored, and no stat or navigation
                    // happens.
                    if (authorUserId == 0L) {
                        return;
                    }
                    Properties viewIndex = new Properties();
                    viewIndex.put("authorUserId", authorUserId);
                    StatReporter.reportEvent("540", "22638", viewIndex);
                    // 跳转到用户主页
                    HomePageRouter.startHomePage(InformationDetailActivity.this, authorUserId);
                }
            });
        }
        ImageView authAvatar = (ImageView) authorTitleView.findViewById(IdRes.authorAvatar);
        TextView authName = (TextView) authorTitleView.findViewById(IdRes.authorName);
        // The bar replaces the title only when both avatar and nickname are non-empty. Otherwise
        // the title stays visible, but authorHeaderShown still records the requested state, so
        // nothing changes until scrolling reverses.
        if (isScrollToTop && !TextUtils.isEmpty(authorAvatar) && !TextUtils.isEmpty(authorNickname)) {
            titleLayout.setVisibility(View.GONE);
            authName.setText(authorNickname);
            ImageViewLoader.loadInto(authorAvatar, authAvatar);
            authorTitleView.setVisibility(View.VISIBLE);
            Properties props = new Properties();
            props.put("authorUserId", authorUserId);
            StatReporter.reportEvent("540", "22637", props);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            authorTitleView.setVisibility(View.GONE);
        }
        authorHeaderShown = isScrollToTop;
    }

    /**
     * 收藏
     */
    private void collect() {
        // On success this sets isCollected, updates the optional button, toasts and reports 22606;
        // on failure it toasts the server message and leaves the state unchanged.
        LegacyNetScene request = new AddCollectionScene(infoId);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, JSONObject data, Object extra) {
                InformationDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && code == 0) {
                            isCollected = true;
                            if (collectButton != null) {
                                collectButton.setSelected(true);
                                collectButton.setText(getString(StringIds.collected));
                            }
                            TGTToast.showToast(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT);
                            InfoEventReporter.reportInfoTarget("22606", infoId, null);
                        } else {
                            TGTToast.showToast(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(request);
    }

    /**
     * 发布评论
     */
    private void sendComment() {
        // Legacy posting path, used when isNewInfo is not 1. Text is trimmed, so whitespace-only
        // input is refused with a toast.
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容！");
            return;
        }
        // Send stays disabled until the reply arrives, which blocks double posting; failure
        // enables it again.
        sendButton.setEnabled(false);
        LegacyNetScene request = new CommentRequest(commentTargetId, content, commentSource);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject data, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && code == 0) {
                            onNiuPingCommentSent(data);
                        } else {
                            sendButton.setEnabled(true);
                            // A popup value of 1 in the reply skips the local error toast.
                            if ((data != null ? data.optInt("popup", 0) : 0) != 1) {
                                showCommentError(code);
                            }
                            hideKeyboard();
                            // Failures are reported under eventId + 31 with the server code and
                            // message.
                            InfoEventReporter.reportReturnCode(code, msg, eventId + 31, modId);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(request);
        // The content report is sent right after the request is queued, before its result is
        // known.
        InfoEventReporter.reportInfoContent("" + commentTargetId, infoId, "" + content, "" + (eventId + 28), "" + infoTitle);
    }

    /**
     * 发布评论（要角色）
     */
    private void sendCommentWithRole() {
        // Posting path with a role, used when isNewInfo is 1.
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容！");
            return;
        }

        sendButton.setEnabled(false);
        Role role;
        // The isDNFIP game posts with the main role of the current sub-game, and other games use
        // the current role; with no role the request carries role id 0.
        if (GameManager.isDNFIP()) {
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            role = RoleManager.getInstance().getMainRoleByGameId(gameId);
        } else {
            role = AccountMgr.getInstance().getCurrentRole();
        }

        LegacyNetScene request = new PostInfoCommentScene(infoId, role != null ? role.f_roleId : 0L, content);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject data, Object extra) {
                InformationDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The keyboard is hidden before the result is checked, so it closes on
                        // both success and failure.
                        hideKeyboard();
                        if (type == 0 && code == 0) {
                            // A success reply without a data object returns early, without
                            // clearing the text or updating counts.
                            if (data == null) {
                                return;
                            }
                            JSONObject commentData = data.optJSONObject("data");
                            if (commentData == null) {
                                return;
                            }
                            Comment comment = new Comment();
                            comment.f_isNew = isNewInfo;
                            comment.f_iInfoId = infoId;
                            comment.f_targetId = commentTargetId;
                            String content = commentData.optString("message");
                            comment.f_content = content;
                            comment.f_commentId = commentData.optString("commentId");
                            comment.f_support = commentData.optString("support");
                            comment.f_supportColor = commentData.optInt("supportColor");
                            comment.f_type = 2;
                            // The stored long_time_stamp value is added to the local clock to give
                            // the comment time.
                            comment.f_commentTime = System.currentTimeMillis() + MmkvPrefs.getDefault().getLong("long_time_stamp");
                            AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
                            if (mySelfContact != null) {
                                comment.f_userId = "" + mySelfContact.f_userId;
                                comment.f_userIcon = mySelfContact.f_avatar;
                                comment.f_sex = mySelfContact.f_sex;
                                comment.f_vipTips = mySelfContact.f_vipTips;
                                comment.f_userName = mySelfContact.f_nickname;
                                comment.medalInfos = mySelfContact.getMedalInfos();
                                comment.f_userExtInfo = mySelfContact.f_userExtInfo;
                                comment.f_border = mySelfContact.f_border;
                                comment.f_color = mySelfContact.f_nickNameColor;
                            }
                            Role role = AccountMgr.getInstance().getCurrentRole();
                            if (role != null) {
                                comment.f_roleId = role.f_roleId;
                                comment.f_areaName = role.f_areaName;
                                comment.f_serverName = role.f_serverName;
                                comment.f_roleJob = role.f_roleJob;
                                comment.f_roleName = role.f_roleName;
                                comment.f_roleDesc = role.f_roleDesc;
                            }

                            // The avatar image view is created here and loaded now, so the overlay
                            // row has its image when it appears.
                            final LiveComment c = new LiveComment(comment.f_content, comment.f_userIcon, 1, new ImageView(InformationDetailActivity.this), comment.f_support, comment.f_supportColor);
                            ImageViewLoader.loadWithOptions(comment.f_userIcon, c.imageView, ConfigHolder.primaryConfig);
                            // While the overlay runs, the new comment is inserted at index 3, or
                            // appended when fewer than three entries exist, so it comes after the
                            // head entries instead of after the whole queue. With ten queued it
                            // becomes the fourth.
                            if (liveCommentShowing) {
                                if (liveComments.size() > 0) {
                                    if (liveComments.size() < 3) {
                                        liveComments.add(c);
                                    } else {
                                        liveComments.add(3, c);
                                    }
                                    if (liveCommentAdapter != null) {
                                        liveCommentAdapter.replaceComments(liveComments);
                                    }
                                }
                            } else {
                                // When the overlay is idle and empty, two blank placeholders lead
                                // the new comment before the overlay starts; when it is idle but
                                // not empty, nothing is added.
                                if (liveComments.size() <= 0) {
                                    // 评论列表为空时，先加入占位项，再显示新评论
                                    LiveComment lc = new LiveComment(-1, "", "", null, "", 0);
                                    liveComments.add(lc);
                                    LiveComment lc2 = new LiveComment(-1, "", "", null, "", 0);
                                    liveComments.add(lc2);
                                    liveComments.add(c);
                                    if (liveCommentAdapter != null) {
                                        liveCommentAdapter.replaceComments(liveComments);
                                    }
                                    showLiveComments();
                                }
                            }
                            commentEdit.setText("");
                            // -1 or any other negative count becomes 1, otherwise the count goes
                            // up by one.
                            commentCount = commentCount >= 0 ? (commentCount + 1) : 1;
                            commentCountView.setText(NumberUtils.formatCount(commentCount));
                            showToast("评论成功！");
                            InfoCommentStorage.getInstance().add(comment);
                            // 更新评论数量
                            InformationBean b = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNewInfo);
                            if (b != null) {
                                b.f_commentNum = commentCount;
                                InfoCacheStorage.getInstance().update(b);
                            }
                            InfoEventReporter.reportInfoContentEvent(eventId + 30, modId, infoId, b != null ? b.f_title : "", content);
                            // The controller is told of the new comment only while it owns the
                            // scrollable list.
                            if (headerPresenter != null && headerPresenter.isScrollable()) {
                                headerPresenter.onCommentAdded(data, content);
                            }
                            String extraInfo = "commitCommentToServer";
                            ActivityTrack.showNotifyTips(extraInfo, InformationDetailActivity.this);
                        } else {
                            // For this code the reply's data field holds the comment error code
                            // that showCommentError maps to a message.
                            if (code == -30415) {
                                showCommentError(data.optInt("data"));
                            } else {
                                if ((data != null ? data.optInt("popup", 0) : 0) != 1) {
                                    TGTToast.showToast(msg);
                                }
                            }
                            sendButton.setEnabled(true);
                            InfoEventReporter.reportReturnCode(code, msg, eventId + 31, modId);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(request);
        InfoEventReporter.reportInfoContent("" + commentTargetId, infoId, "" + content, "" + (eventId + 28), "" + infoTitle);
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        // Mirror of collect: success clears isCollected, updates the optional button and reports
        // 22607.
        LegacyNetScene request = new DeleteCollectionScene(infoId);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, JSONObject data, Object extra) {
                InformationDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && code == 0) {
                            isCollected = false;
                            if (collectButton != null) {
                                collectButton.setSelected(false);
                                collectButton.setText(getString(StringIds.collect));
                            }
                            TGTToast.showToast(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT);
                            InfoEventReporter.reportInfoTarget("22607", infoId, null);
                        } else {
                            TGTToast.showToast(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(request);
    }

    /**
     * 解析最新评论 commentInfos
     *
     * @param data
     */
    private List<Comment> parseLatestComments(JSONObject data) {
        // Fills the overlay queue from a CommentListScene page and returns the parsed comments.
        // The queue change is posted to the UI thread, and the storage write runs on the calling
        // thread.
        List<Comment> comments = new ArrayList<>();
        if (data != null) {
            JSONObject liveData = data.optJSONObject("data");
            if (liveData != null) {
                // hasMore and the page number update for every reply with a data object, even when
                // commentInfos is empty.
                hasMoreComments = liveData.optBoolean("hasMore");
                final int whiteStatus = liveData.optInt("whiteStatus");
                commentPage++;
                JSONArray commentInfos = liveData.optJSONArray("commentInfos");
                if (null != commentInfos && commentInfos.length() > 0) {
                    final List<LiveComment> liveCommentList = new ArrayList<>();
                    for (int i = 0; i < commentInfos.length(); i++) {
                        Comment comment = Comment.parseComment(commentInfos.optJSONObject(i), whiteStatus);
                        comment.f_targetId = commentTargetId;
                        comments.add(comment);
                        liveCommentList.add(new LiveComment(comment.f_content, comment.f_userIcon, new ImageView(this), comment.f_support, comment.f_supportColor));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An idle, empty queue first gets two blank entries at its head; the
                            // timer drops one head entry per tick, so real comments start after
                            // those two.
                            if (!liveCommentShowing && liveComments.size() == 0) {
                                LiveComment lc = new LiveComment(-1, "", "", null, "", 0);
                                liveComments.add(lc);
                                liveComments.add(lc);
                            }
                            for (LiveComment c : liveCommentList) {
                                // Avatars start loading as the entries join the queue, so each row
                                // has its image when shown.
                                ImageViewLoader.loadWithOptions(c.avatar, c.imageView, ConfigHolder.primaryConfig);
                            }
                            liveComments.addAll(liveCommentList);
                            if (liveCommentAdapter != null) {
                                liveCommentAdapter.replaceComments(liveComments);
                            }
                        }
                    });
                    // 保存进入缓存
                    InfoCommentStorage.getInstance().addOrUpdateList(comments);
                }
            }
        }
        return comments;
    }

    /**
     * 点赞动画
     */
    private void playLikeAnimation() {
        // The icon switches to the liked skin at once, before the flying copy starts.
        View likeView = (ImageView) findViewById(IdRes.likeIcon);
        SkinThemeManager.getInstance().addSkinView(likeView, new int[]{SkinAttrs.likedIcon}, SkinSupportType.Src);
        Rect viewRect = new Rect();
        commentContainer.getGlobalVisibleRect(viewRect);

        Rect clickViewRect = new Rect();
        likeView.getGlobalVisibleRect(clickViewRect);

        // left is the icon's screen x. top is its screen y relative to the bottom bar, because the
        // animated view is laid out inside that bar.
        int left = clickViewRect.left;
        int top = clickViewRect.top - viewRect.top;

        final View translateLike = findViewById(IdRes.likeAnim);
        translateLike.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) translateLike.getLayoutParams();
        lp.leftMargin = left;
        lp.topMargin = top;
        translateLike.setLayoutParams(lp);

        // The copy flies 500 px up, 400 px right and turns 45 degrees over 3 s, then hides. For
        // example an icon at screen (600, 1800) with the bar top at 1750 gets margins 600 and 50,
        // and y goes from 50 to -450.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(translateLike, "y", new float[]{top, top - 500});
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(translateLike, "x", new float[]{left, left + 400});
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(translateLike, "rotation", new float[]{0, 45});

        AnimatorSet set = new AnimatorSet();
        set.play(anim1).with(anim2).with(anim3);
        set.setDuration(3000);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                translateLike.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 解析热门评论数据
     *
     * @param data
     */
    private List<Comment> parseHotComments(JSONObject data) {
        // Like parseLatestComments, but hot comments are flagged, the page number and hasMore are
        // left alone, and storage is written only when at least one comment was parsed.
        List<Comment> comments = new ArrayList<>();
        if (data != null) {
            JSONObject liveData = data.optJSONObject("data");
            if (liveData != null) {
                final List<LiveComment> liveCommentList = new ArrayList<>();
                JSONArray commentInfos = liveData.optJSONArray("hotCommentInfos");
                int whiteStatus = liveData.optInt("whiteStatus");
                if (null != commentInfos && commentInfos.length() > 0) {
                    for (int i = 0; i < commentInfos.length(); i++) {
                        Comment comment = Comment.parseComment(commentInfos.optJSONObject(i), whiteStatus);
                        comment.f_targetId = commentTargetId;
                        comment.f_isHotComment = true;
                        comments.add(comment);
                        liveCommentList.add(new LiveComment(comment.f_content, comment.f_userIcon, new ImageView(this), comment.f_support, comment.f_supportColor));
                    }
                }

                if (liveCommentList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!liveCommentShowing && liveComments.size() == 0) {
                                LiveComment lc = new LiveComment(-1, "", "", null, "", 0);
                                liveComments.add(lc);
                                liveComments.add(lc);
                            }
                            for (LiveComment c : liveCommentList) {
                                ImageViewLoader.loadWithOptions(c.avatar, c.imageView, ConfigHolder.primaryConfig);
                            }
                            liveComments.addAll(liveCommentList);
                            if (liveCommentAdapter != null) {
                                liveCommentAdapter.replaceComments(liveComments);
                            }
                        }
                    });
                }
            }
        }
        if (comments.size() > 0) {
            // 保存进入缓存
            InfoCommentStorage.getInstance().addOrUpdateList(comments);
        }
        return comments;
    }

    /**
     * 显示直播评论列表
     */
    private void showLiveComments() {
        // Starts the overlay only when the queue has entries, it is not already running, content
        // is shown and the switch is on. Calls while it runs are ignored, so loaders can call this
        // after every page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveComments != null && liveComments.size() > 0 && !liveCommentShowing && stateView.isContentShown() && commentSwitchOn) {
                    liveCommentShowing = true;
                    commentListView.setVisibility(View.VISIBLE);
                    // A new main-looper handler is made on each start; the first tick comes 1.5 s
                    // later.
                    uiHandler = new Handler(Looper.getMainLooper());
                    if (liveCommentRunnable != null) {
                        uiHandler.postDelayed(liveCommentRunnable, 1500);
                    }
                }
            }
        });
    }

    /**
     * 加载评论id列表
     */
    private void loadRecentCommentIds() {
        // Domain-based recent comments; they need a host in commentDomain and send commentPage
        // with the target id.
        String domain = UriParamUtil.getHost(commentDomain);
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        LegacyNetScene request = new CommentTimelineScene(commentTargetId, commentPage, commentSource, commentDomain);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject data, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && code == 0) {
                            parseRecentCommentIds(data);
                            showLiveComments();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendAsync(request);
    }

    /**
     * 加载最新评论
     */
    private void loadLatestComments() {
        // Fetches the next latest page for new-style items; the callback parses and then tries to
        // start the overlay.
        CommentListScene request = new CommentListScene(infoId, commentPage);
        request.setFrom(1);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject data, Object extra) {
                if (type == 0 && code == 0) {
                    parseLatestComments(data);
                    showLiveComments();
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(request);
    }

    /**
     * 加载热门评论
     */
    private void loadHotComments() {
        // Always asks for page 1 of hot comments; the page number is not advanced.
        CommentListScene request = new CommentListScene(infoId, 1, 0L, "hot");
        request.setFrom(1);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject data, Object extra) {
                if (type == 0 && code == 0) {
                    parseHotComments(data);
                    showLiveComments();
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(request);
    }

    /**
     * 加载热门评论id列表
     */
    private void loadHotCommentIds() {
        // Domain-based hot comment list; it needs a host in commentDomain like
        // loadRecentCommentIds.
        String domain = UriParamUtil.getHost(commentDomain);
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        LegacyNetScene request = new ArticleHotCommentScene(commentTargetId, commentSource, commentDomain);
        request.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject data, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && code == 0) {
                            parseHotCommentIds(data);
                            showLiveComments();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendAsync(request);
    }

    /**
     * 得到缓存数据的key
     *
     * @return
     */
    private String getCacheKey() {
        // Keyed by item and game. For example infoId 123 in game 10 gives
        // key_infodetail_infoid_123_gameid_10.txt; with no game item the game part is 0.
        return "key_infodetail_infoid_" + infoId + "_gameid_" + (gameItem != null ? gameItem.f_gameId : 0) + ".txt";
    }

    /**
     * 解析评论数量
     *
     * @param json
     */
    private void parseCommentCount(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing errCode reads as -1 and is ignored like any other error.
        int errCode = json.optInt("errCode", -1);
        if (errCode != 0) {
            return;
        }
        JSONArray jsonArray = json.optJSONArray("data");
        if (null != jsonArray && jsonArray.length() > 0) {
            // Only the first array element's commentnum is read; the count is shown and copied
            // into the cached list bean.
            int counts = jsonArray.optJSONObject(0).optInt("commentnum");
            commentCountView.setText(NumberUtils.formatCount(counts));
            commentBlock.setVisibility(View.VISIBLE);
            commentCount = counts;
            // 更新评论数量
            InformationBean b = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNewInfo);
            if (b != null) {
                b.f_commentNum = commentCount;
                InfoCacheStorage.getInstance().update(b);
            }
        }
    }

    /**
     * 解析热门评论id列表
     *
     * @param json
     */
    private void parseHotCommentIds(JSONObject json) {
        // Builds overlay entries from the hot id list. Each entry prefers the role icon of a
        // locally stored comment with the same id and falls back to the user icon.
        JSONObject data = json.optJSONObject("data");
        if (null != data) {
            JSONArray commentIds = data.optJSONArray("commentid");
            if (null != commentIds && commentIds.length() > 0) {
                int len = commentIds.length();
                final List<LiveComment> hotCommentList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    JSONObject commentObject = commentIds.optJSONObject(i);
                    Comment cmt = new Comment(commentObject);
                    cmt.f_isHotComment = true;
                    Comment tempCmt = InfoCommentStorage.getInstance().getCommentByCommentId(cmt.f_commentId);
                    if (tempCmt != null) {
                        cmt.f_roleIcon = tempCmt.f_roleIcon;
                    }
                    String avatarUrl = TextUtils.isEmpty(cmt.f_roleIcon) ? cmt.f_userIcon : cmt.f_roleIcon;
                    LiveComment lc = new LiveComment(cmt.f_content, avatarUrl, new ImageView(this), cmt.f_support, cmt.f_supportColor);
                    ImageViewLoader.loadWithOptions(avatarUrl, lc.imageView, ConfigHolder.primaryConfig);
                    hotCommentList.add(lc);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!liveCommentShowing && liveComments.size() <= 0) {
                            LiveComment lc = new LiveComment(-1, "", "", null, "", 0);
                            liveComments.add(lc);
                            liveComments.add(lc);
                        }
                        for (LiveComment c : hotCommentList) {
                            ImageViewLoader.loadWithOptions(c.avatar, c.imageView, ConfigHolder.primaryConfig);
                        }
                        liveComments.addAll(hotCommentList);
                        if (liveCommentAdapter != null) {
                            liveCommentAdapter.replaceComments(liveComments);
                        }
                    }
                });
            }
        }
    }

    /**
     * 首页功能入口进来的解析
     */
    private void parseHomepageParam() {
        // Homepage entry: reads a JSON parameter string. Any failure, including a missing string
        // or a missing game item when falling back, shows a toast and finishes.
        String param = getIntent().getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
        try {
            JSONObject paramObject = new JSONObject(param);
            infoId = NumberUtils.getLongOrDefault(paramObject, "iInfoId", -1L);
            commentSource = paramObject.optInt("commentSource");
            commentDomain = paramObject.optString("commentDomain", "");
            isNewInfo = paramObject.optInt("isNew");
            commentTargetId = getIntent().getStringExtra("information_comment_target_id");
            clickPosition = paramObject.optInt("iInfoPos");
            // An empty domain or a source of 0 falls back to the commentDomain and commentSource
            // of the current game's param JSON, and only the keys present there are taken.
            if (TextUtils.isEmpty(commentDomain) || commentSource == 0) {
                JSONObject json = new JSONObject(gameItem.f_param);
                if (json.has("commentDomain")) {
                    commentDomain = json.optString("commentDomain");
                }
                if (json.has("commentSource")) {
                    commentSource = json.optInt("commentSource");
                }
            }
            commentDomain = commentDomain.startsWith("http://") || commentDomain.startsWith("https://") ? commentDomain : "http://" + commentDomain;
            if (infoId != -1L) {
                isLoadedById = true;
                loadDetailById(infoId);
            } else {
                showToast("参数异常，请稍后重试");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("参数异常，请稍后重试");
            finish();
        }
    }

    /**
     * 解析最近评论id列表
     *
     * @param json
     */
    private void parseRecentCommentIds(JSONObject json) {
        // Recent-id counterpart of parseHotCommentIds. A non-empty list advances commentPage and
        // sets hasMoreComments to true.
        JSONObject data = json.optJSONObject("data");
        if (null != data) {
            JSONArray commentIds = data.optJSONArray("commentid");
            if (null != commentIds && commentIds.length() > 0) {
                int len = commentIds.length();
                final List<LiveComment> liveCommentList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    JSONObject commentObject = commentIds.optJSONObject(i);
                    Comment cmt = new Comment(commentObject);
                    cmt.f_isHotComment = false;
                    Comment tempCmt = InfoCommentStorage.getInstance().getCommentByCommentId(cmt.f_commentId);
                    if (tempCmt != null) {
                        cmt.f_roleIcon = tempCmt.f_roleIcon;
                    }
                    String avatarUrl = TextUtils.isEmpty(cmt.f_roleIcon) ? cmt.f_userIcon : cmt.f_roleIcon;
                    LiveComment lc = new LiveComment(cmt.f_content, avatarUrl, new ImageView(this), cmt.f_support, cmt.f_supportColor);
                    liveCommentList.add(lc);
                }
                commentPage++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!liveCommentShowing && liveComments.size() <= 0) {
                            LiveComment lc = new LiveComment(-1, "", "", null, "", 0);
                            liveComments.add(lc);
                            liveComments.add(lc);
                        }
                        for (LiveComment c : liveCommentList) {
                            ImageViewLoader.loadWithOptions(c.avatar, c.imageView, ConfigHolder.primaryConfig);
                        }
                        liveComments.addAll(liveCommentList);
                        if (liveCommentAdapter != null) {
                            liveCommentAdapter.replaceComments(liveComments);
                        }
                    }
                });
                hasMoreComments = true;
            }
        }
    }

    /**
     * 显示评论的相关错误
     */
    public static void showCommentError(int errorCode) {
        // Maps server comment error codes to a toast: 8 asks the user to log in again, 9 reports a
        // ban, 12 asks to slow down and 14 refuses duplicate text; 7, 100 and any other code show
        // the generic retry message.
        String msg;
        switch (errorCode) {
            case 7:
                msg = "评论系统开小差啦，请稍后再试！";
                break;
            case 8:
                msg = "登录信息失效啦，请重新登录！";
                break;
            case 9:
                msg = "由于您的不当行为，您已被关进小黑屋！";
                break;
            case 12:
                msg = "发的太快咯，请等等再发吧！";
                break;
            case 14:
                msg = "请不要发表重复的内容哦！ ";
                break;
            case 100:
                msg = "评论系统开小差啦，请稍后再试！";
                break;
            default:
                msg = "评论系统开小差啦，请稍后再试！ ";
                break;
        }
        TGTToast.showToast(msg);
    }

    /**
     * 头条评论发送成功
     *
     * @param json
     */
    private void onNiuPingCommentSent(final JSONObject json) {
        // Called from the UI thread, so runOnUiThread runs the body at once. The count, the
        // keyboard and the toast are handled before the comment object is built.
        InformationDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentEdit.setText("");
                commentCount = commentCount >= 0 ? (commentCount + 1) : 1;
                commentCountView.setText(NumberUtils.formatCount(commentCount));
                hideKeyboard();
                showToast("评论成功！");
                // The reply's data object is given targetid and an id copied from commentid before
                // Comment parses it.
                JSONObject newData = json.optJSONObject("data");
                try {
                    newData.put("targetid", commentTargetId);
                    newData.put("id", newData.optString("commentid", ""));
                } catch (JSONException j) {
                    j.printStackTrace();
                }
                Comment comment = new Comment(newData);
                PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
                // Role fields and the user id are filled only when an account, a current game and
                // that game's main role all exist.
                if (account != null) {
                    GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
                    if (item != null) {
                        Role role = RoleManager.getInstance().getMainRoleByGameId(item.f_gameId);
                        if (role != null) {
                            comment.f_userId = account.userId;
                            comment.f_roleIcon = role.f_roleIcon;
                            comment.f_roleId = role.f_roleId;
                            comment.f_roleJob = role.f_roleJob;
                            comment.f_roleLevel = role.f_stringLevel;
                            comment.f_roleName = role.f_roleName;
                            comment.f_roleDesc = role.f_roleDesc;
                        }
                    }
                }

                final LiveComment c = new LiveComment(comment.f_content, comment.f_roleIcon, 1, new ImageView(InformationDetailActivity.this), comment.f_support, comment.f_supportColor);
                ImageViewLoader.loadWithOptions(comment.f_roleIcon, c.imageView, ConfigHolder.primaryConfig);
                // Unlike the role path, both branches here also require commentSwitchOn, so a
                // disabled overlay receives nothing.
                if (liveCommentShowing && commentSwitchOn) {
                    if (liveComments.size() > 0) {
                        if (liveComments.size() < 3) {
                            liveComments.add(c);
                        } else {
                            liveComments.add(3, c);
                        }
                        if (liveCommentAdapter != null) {
                            liveCommentAdapter.replaceComments(liveComments);
                        }
                    }
                } else {
                    if (liveComments.size() <= 0 && commentSwitchOn) {
                        // 评论列表为空时，先加入占位项，再显示新评论
                        LiveComment lc = new LiveComment(-1, "", "", null, "", 0);
                        liveComments.add(lc);
                        LiveComment lc2 = new LiveComment(-1, "", "", null, "", 0);
                        liveComments.add(lc2);
                        liveComments.add(c);
                        if (liveCommentAdapter != null) {
                            liveCommentAdapter.replaceComments(liveComments);
                        }
                        showLiveComments();
                    }
                }
                InfoCommentStorage.getInstance().add(comment);
                // 更新评论数量
                InformationBean b = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNewInfo);
                if (b != null) {
                    b.f_commentNum = commentCount;
                    InfoCacheStorage.getInstance().update(b);
                }
                String extraInfo = "commitCommentToNiuPing";
                ActivityTrack.showNotifyTips(extraInfo, InformationDetailActivity.this);
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // With no focused view there is no window token to use, so nothing happens.
        View v = getCurrentFocus();
        if (null != v) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 视频资讯使用简介/评论双tab，否则只显示评论列表
     */
    private void initCommentView(boolean isVideo, String vid, boolean isUrl, String playUrl, boolean showCommentTab) {
        // Builds the area under the header once; the isLayoutAdded flag and the empty-container
        // checks keep a second bind from adding views again.
        if (isLayoutAdded) {
            return;
        }
        // Tabs are used only outside the isNZIP and isCFIP games, for videos with a usable source
        // (a vid for non-URL videos, a play URL for URL videos) and with the comment tab enabled.
        if (!GameManager.isNZIP() && !GameManager.isCFIP() && isVideo
                && (!isUrl && !TextUtils.isEmpty(vid) || isUrl && !TextUtils.isEmpty(playUrl)) && showCommentTab) {
            if (contentContainer.getChildCount() <= 0) {
                View tabLayout = LayoutInflater.from(this).inflate(ResourceIds5.detailTabLayout, null);
                tabIndicator = (TabPageIndicator) tabLayout.findViewById(IdRes.tabIndicator);
                tabIndicator.setIndicatorStyle(StyleableIds.detailTabIndicatorStyle);
                viewPager = (ViewPagerFixed) tabLayout.findViewById(IdRes.viewPager);
                // The intro tab gets its own copy of the comment list layout, whose list carries
                // the web header, while the comment tab reuses commentView.
                introView = LayoutInflater.from(this).inflate(ResourceIds5.commentListLayout, null);
                CommentListView introList = (CommentListView) introView.findViewById(IdRes.commentList);
                contentContainer.addView(tabLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                introList.addHeaderView(webHeaderView);
                introList.addScrollListener(listScrollListener);
                introList.bindCommentAdapter(new CommentListAdapter(this, new CommentParams()));
                pagerAdapter = new DetailPagerAdapter();
                List<DetailPagerAdapter.PageEntry> pages = new ArrayList<>();
                pages.add(new DetailPagerAdapter.PageEntry("简介", introView));
                pages.add(new DetailPagerAdapter.PageEntry("评论", commentView));
                pagerAdapter.setPages(pages);
                viewPager.setAdapter(pagerAdapter);
                tabIndicator.setViewPager(viewPager);
                // The tab from the intent is selected at once, so a caller can open on the comment
                // tab.
                tabIndicator.setCurrentItem(tabType);
                isLayoutAdded = true;
            }
        } else if (contentContainer.getChildCount() <= 0) {
            // Without tabs, the web header becomes the first row of the single comment list, and
            // initScrollListener then tracks that row.
            commentListContainer.addHeaderView(webHeaderView);
            contentContainer.addView(commentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            isLayoutAdded = true;
        }
    }

    private void updateCommentSwitch() {
        if (commentSwitchHelper == null) {
            commentSwitchHelper = new LiveCommentSwitch();
        }
        // The stored user choice comes first, and isOutComment then forces it off; the toggle
        // button is hidden in that case.
        commentSwitchOn = !commentSwitchHelper.isCommentClosed();
        if (isOutComment) {
            commentSwitchOn = false;
            commentToggleButton.setVisibility(View.GONE);
        } else {
            commentToggleButton.setVisibility(View.VISIBLE);
        }
        if (!commentSwitchOn) {
            SkinThemeManager.getInstance().addSkinView(commentToggleButton, new int[]{SkinAttrs.liveCommentClosedBg}, SkinSupportType.Background);
        } else {
            SkinThemeManager.getInstance().addSkinView(commentToggleButton, new int[]{SkinAttrs.liveCommentOpenBg}, SkinSupportType.Background);
        }
    }

    /**
     * wasClosed is the stored state from before the click. Turning on from closed reloads the
     * queue and lets showLiveComments reveal the list; a call with false, as from bindDetailData,
     * shows the list directly.
     */
    private void updateCommentListVisibility(boolean wasClosed) {
        if (!commentSwitchOn) {
            SkinThemeManager.getInstance().addSkinView(commentToggleButton, new int[]{SkinAttrs.liveCommentClosedBg}, SkinSupportType.Background);
            View listView = commentListView;
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
        } else {
            SkinThemeManager.getInstance().addSkinView(commentToggleButton, new int[]{SkinAttrs.liveCommentOpenBg}, SkinSupportType.Background);
            if (!wasClosed) {
                View listView = commentListView;
                if (listView != null) {
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
        // For example, when off changes to on the list is not shown here; loadLiveComments refills
        // the queue and showLiveComments makes the list visible once entries arrive.
        if (commentSwitchOn && wasClosed) {
            loadLiveComments();
        }
    }

    private void initPlayerListeners() {
        playerView.setCallback(new ShareCallback() {
            @Override
            public void onShare() {
                share(true);
            }
        });
        playerView.setPlayStateListener(new PlayStateListener() {
            @Override
            public void play() {
                // A play started by the user is reported with autoPlay 0; the auto-play start
                // reports 1 from initVideoPlayer.
                reportPlayEvent(0);
            }

            @Override
            public void pause() {
            }
        });
        playerView.setOpenAppListener(new OpenAppListener() {
            @Override
            public void onOpenApp() {
                // The open-app stat records whether the full-screen layout exists at the time of
                // the click.
                String fromType = findViewById(IdRes.fullScreenLayout) != null ? "cyhx_all" : "cyhx_half";
                HashMap<String, String> params = new HashMap<>();
                params.put("open_app_from_type", fromType);
                params.put("open_app_uuid", String.valueOf(AccountMgr.getInstance().getMyselfUserId()));
                params.put("open_app_url", "www.bilibili.com");
                BiliPlayerManager.openBilibiliDefault(InformationDetailActivity.this, params, null);
                StatReporter.reportSimpleEvent("540", "22634");
            }
        });
    }

    private void initVideoPlayer(boolean isVideo, String vid, String title, boolean isBili, String playTimes, boolean isUrl, String playUrl) {
        // Source type 0 plays by vid, 1 by URL and 2 marks the external-site player. The check
        // uses 0 or 1 first, and only then is 2 applied.
        int sourceType = isUrl ? 1 : 0;
        if (isVideo && (sourceType == 0 && !TextUtils.isEmpty(vid) || sourceType != 0 && !TextUtils.isEmpty(playUrl))) {
            StatusBarUtil.setImmersive(this, true);
            checkDnfCompat();
            if (isBili) {
                sourceType = 2;
            }
            // Keeps the screen on while the video page is open; onDestroy clears the flag when
            // isVideoMode is set.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            ViewStub stub = (ViewStub) findViewById(IdRes.videoStub);
            if (stub != null) {
                videoLayout = stub.inflate();
            }
            // A saved ConfigVideo for this source resumes playback where it stopped; without one
            // playback starts at 0.
            ConfigVideo config = ConfigVideoStorage.getInstance().getItem(0, sourceType, vid, playUrl);
            long seekTo = config != null ? config.f_seekTo : 0L;
            playerView = (PlayerView) findViewById(IdRes.playerView);
            ((ExposureLayout) findViewById(IdRes.videoExposureLayout)).setExposureListener(new ExposureListener() {
                @Override
                public void onHide() {
                    Log.d("CAN_TEST", "video hide");
                    isVideoShown = false;
                    updateWatchState(false);
                }

                @Override
                public void onShow() {
                    Log.d("CAN_TEST", "video show");
                    isVideoShown = true;
                    updateWatchState(true);
                }
            });
            playerView.setMarginEnabled(true);
            playerView.setActivity(this);
            playerView.setVideoId(vid).setTitle(title).setPlayUrl(playUrl).setSource(sourceType).setVideoType(0).setQuality("shd").setSeekTo(seekTo);
            playerView.createPlayer();
            playerView.startPlayback();
            collectButton = (TextView) findViewById(IdRes.collectButton);
            collectButton.setOnClickListener(this);
            ((TextView) findViewById(IdRes.shareButton)).setOnClickListener(this);
            TextView playTimesView = (TextView) findViewById(IdRes.playTimes);
            playTimesView.setOnClickListener(this);
            if (!TextUtils.isEmpty(playTimes)) {
                playTimesView.setText(playTimes);
            } else {
                playTimesView.setVisibility(View.GONE);
            }
            initPlayerListeners();
            isVideoLoaded = true;
            isVideoMode = true;
            // Playback starts on its own only on Wi-Fi, and only that start is reported as
            // auto-play.
            if (NetTools.getInstance().isWifi()) {
                playerView.play2();
                reportPlayEvent(1);
            }
        } else {
            // Without a playable video the stub stays uninflated, so videoLayout is null unless an
            // earlier call inflated it.
            View layout = videoLayout;
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void initViews() {
        // commentView and the web header are inflated detached here; initCommentView later decides
        // which list receives the header.
        contentContainer = (RelativeLayout) findViewById(IdRes.contentContainer);
        commentView = LayoutInflater.from(this).inflate(ResourceIds5.commentListLayout, null);
        View header = LayoutInflater.from(this).inflate(ResourceIds5.webHeaderLayout, null);
        webHeaderView = header;
        if (header instanceof ExposureLayout) {
            ((ExposureLayout) header).setExposureListener(new ExposureListener() {
                @Override
                public void onHide() {
                    Log.d("CAN_TEST", "webView hide");
                    isWebShown = false;
                    updateWatchState(false);
                }

                @Override
                public void onShow() {
                    isWebShown = true;
                    Log.d("CAN_TEST", "webView show");
                    updateWatchState(true);
                }
            });
        }
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart220000");
        webView = (InfoDetailCalScrollWebView) webHeaderView.findViewById(IdRes.webView);
        commentListContainer = (CommentListView) commentView.findViewById(IdRes.commentList);
        commentEdit = (EditText) findViewById(IdRes.commentEdit);
        commentEdit.addTextChangedListener(commentWatcher);
        commentEdit.setOnTouchListener(touchListener);
        int inputBarId = IdRes.commentInputBar;
        commentInputBar = findViewById(inputBarId);
        commentToggleButton = (ImageButton) findViewById(IdRes.liveCommentToggle);
        commentToggleButton.setOnClickListener(this);
        sendButton = (Button) findViewById(IdRes.sendButton);
        sendButton.setOnClickListener(this);
        commentCountView = (TextView) findViewById(IdRes.commentCount);
        commentIconView = (ImageView) findViewById(IdRes.commentIcon);
        commentContainer = (LinearLayout) findViewById(IdRes.bottomBar);
        commentContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        commentBlock = findViewById(IdRes.commentCountBlock);
        likeIcon = (ImageView) findViewById(IdRes.likeIcon);
        likeCountView = (TextView) findViewById(IdRes.likeCount);
        commentListView = (ListView) findViewById(IdRes.liveCommentList);
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart221111");
        liveCommentAdapter = new CommentAdapter(this);
        commentListView.setAdapter(liveCommentAdapter);
        findViewById(IdRes.commentEntry).setOnClickListener(this);
        findViewById(IdRes.likeButton).setOnClickListener(this);
        stateView = new StateViewHelper(this, (LinearLayout) findViewById(IdRes.stateContainer), (View) findViewById(IdRes.loadingView));
        findViewById(inputBarId).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
        stateView.showLoading();
        setTitle(getString(StringIds.informationDetail));
        View moreButton = findViewById(IdRes.moreButton);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart2222222");
        initWebView();
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart2233333");
        // The function limit is checked once here; commentWatcher uses the result for every later
        // edit.
        functionLimitPassed = RoleManager.getInstance().checkFunctionLimit(7);
        Intent intent = getIntent();
        tabType = intent.getIntExtra("information_detail_tab_type", 0);
        isShareFromChat = intent.getBooleanExtra("KEY_SHARE_INFO_FROM_CHAT", false);
        clickPosition = intent.getIntExtra("KEY_INFORMATION_CLICK_POSITION", 0);
        // The list bean, when present, sets channel, item id, author and video fields and starts
        // the player before any detail arrives.
        InformationBean bean = (InformationBean) intent.getSerializableExtra("information_detail_bean");
        if (bean != null) {
            channelId = bean.f_channelId;
            playReporter.setSourceId(channelId);
            isSpecialChannel = bean.f_channelId == -2L;
            channelType = bean.f_channelType;
            playReporter.setSourceId(channelId);
            boolean isVideo = bean.f_isVideo == 1;
            infoId = bean.f_infoId;
            webView.setStartTime(infoId);
            isOutComment = bean.f_isOutCom == 1;
            authorId = bean.mAuthorId;
            isBilibiliVideo = bean.f_isBilibliVideo == 1;
            initVideoPlayer(isVideo, bean.f_sVid, bean.f_title, isBilibiliVideo, bean.f_playTimes, bean.f_isUrl, bean.f_playUrl);
        }
        updateCommentSwitch();
        initScrollListener();
        headerPresenter = new CommentListController();
        // Chat-share entry: every id comes from a JSON config string. A missing or malformed
        // config finishes the activity, and the method returns before the other paths are tried.
        if (isShareFromChat) {
            String config = intent.getStringExtra("KEY_SHARE_INFO_CONFIG");
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject json = new JSONObject(config);
                    infoId = NumberUtils.getLongOrDefault(json, "infoId", -1L);
                    commentTargetId = json.optString("targetId");
                    modId = json.optInt("modId");
                    eventId = json.optInt("eventId");
                    commentSource = json.optInt("source");
                    commentDomain = json.optString("domain");
                    isNewInfo = json.optInt("isNew");
                    int amount = json.optInt("commentAmount");
                    if (amount >= 0) {
                        commentBlock.setVisibility(View.VISIBLE);
                        commentCountView.setText(NumberUtils.formatCount(amount));
                        commentCount = amount;
                    } else {
                        commentBlock.setVisibility(View.GONE);
                    }
                    loadDetail(infoId);
                    headerPresenter.init(this, webView, commentListContainer, commentEdit, sendButton, commentIconView, commentCountView, commentTargetId, infoId, eventId, modId, infoTitle, authorId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            } else {
                finish();
            }
            return;
        }
        // The entry paths are tried in order: homepage parameter, then a bare iInfoId extra, then
        // the list bean. Each of the first two inits the controller and returns.
        eventId = intent.getIntExtra("eventId", 0);
        modId = intent.getIntExtra("modId", 0);
        openSource = intent.getIntExtra("KEY_INFORMATION_OPEN_SOURCE ", 0);
        if (intent.getExtras() != null && intent.getExtras().containsKey("KEY_HOMEPAGEFUNCTION_PARAM")) {
            commentBlock.setVisibility(View.GONE);
            int gameId = intent.getIntExtra("game_ID", -1);
            String functionName = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_NAME");
            if (!TextUtils.isEmpty(functionName)) {
                setTitle(functionName);
            }
            parseHomepageParam();
            InfoEventReporter.reportAd("KEY_HOMEPAGEFUNCTION_NAME", gameId);
            headerPresenter.init(this, webView, commentListContainer, commentEdit, sendButton, commentIconView, commentCountView, commentTargetId, infoId, eventId, modId, infoTitle, authorId);
            return;
        }
        if (intent.getExtras() != null && intent.getExtras().containsKey("iInfoId")) {
            commentBlock.setVisibility(View.GONE);
            long id = intent.getLongExtra("iInfoId", 0L);
            infoId = id;
            // An iInfoId extra of -1 is rejected; a missing one reads as 0 and is requested as is.
            if (id == -1L) {
                showToast("参数异常，请稍后重试");
                finish();
                return;
            }
            isLoadedById = true;
            loadDetailById(id);
            headerPresenter.init(this, webView, commentListContainer, commentEdit, sendButton, commentIconView, commentCountView, commentTargetId, infoId, eventId, modId, infoTitle, authorId);
            return;
        }
        // The list path reads the comment source and domain from prefs, not from the intent.
        commentTargetId = intent.getStringExtra("information_comment_target_id");
        commentSource = MmkvPrefs.getDefault().getInt("comment_source_value");
        commentDomain = MmkvPrefs.getDefault().getString("comment_read_domain");
        updateCommentCount(intent, bean);
        if (bean != null) {
            isNewInfo = bean.f_isNew;
            infoId = bean.f_infoId;
            loadDetail(infoId);
        }
        headerPresenter.init(this, webView, commentListContainer, commentEdit, sendButton, commentIconView, commentCountView, commentTargetId, infoId, eventId, modId, infoTitle, authorId);
        // Only the list path installs the reply listener, which adds one to the shown count for
        // each successful reply.
        headerPresenter.setReplyListener(new CommentListController.ReplyListener() {
            @Override
            public void onReplySuccess(Comment comment) {
                commentCount = commentCount >= 0 ? (commentCount + 1) : 1;
                commentCountView.setText(NumberUtils.formatCount(commentCount));
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart222222211111");
        // Cookies are set on a pool thread with high priority.
        ThreadPool.submitWithPriority(new Runnable() {
            @Override
            public void run() {
                refreshCookies();
            }
        }, ThreadPool.Priority.HIGH);
        // Remote web debugging is turned on only when the app's debuggable flag (bit 2 of
        // ApplicationInfo.flags) is set.
        if ((getApplicationInfo().flags & 2) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                if (DebugEnvironment.isDebuggable(InformationDetailActivity.this)) {
                    String msg = message.message();
                    int lineNumber = message.lineNumber();
                    String sourceId = message.sourceId();
                    TLog.d("WebConsoleMessage", String.format("[%s] sourceID: %s lineNumber: %d message: %s", message.message(), sourceId, lineNumber, msg));
                }
                return super.onConsoleMessage(message);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (isFinishing()) {
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Sets the first read percent when the page finishes, before any scroll, and then
                // starts the web view's height detection.
                readPercent = (webView.getHeight() + webView.getWebScrollY()) * 100.0F / (webView.getContentHeight() * webView.getScale());
                Log.d("InformationDetailActivity", "contentHeight:" + webView.getContentHeight());
                webView.startHeightDetection();
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The retry button loads a blank URL, then after 200 ms reloads the failed URL and
                // switches back to content.
                stateView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.loadUrl("");
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(failingUrl);
                                stateView.showContent();
                            }
                        }, 200L);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that IntentLauncher handles are kept out of the web view; any other URL
                // loads normally.
                if (IntentLauncher.launchUrl(InformationDetailActivity.this, url)) {
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
        // Downloads go to an ACTION_VIEW intent, and a device with no app to handle it only logs
        // an error.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LeveledLogUtil.error("TGT", "default browser is uninstalled!");
                }
            }
        });
        webView.setScrollListener(new InfoDetailCalScrollWebView.ScrollListener() {
            @Override
            public void onReachBottom(int l, int t, int oldl, int oldt) {
                // Reaching the bottom pins the value at 100, and the scroll callback below then
                // stops changing it.
                readPercent = 100.0F;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (readPercent == 100.0F) {
                    return;
                }
                readPercent = (webView.getHeight() + webView.getWebScrollY()) * 100.0F / (webView.getContentHeight() * webView.getScale());
            }

            @Override
            public void onReachTop(int l, int t, int oldl, int oldt) {
            }
        });
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart2222222222222");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(2);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getDir("appcache", 0).getPath());
        settings.setDatabasePath(getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Each of the three device-token checks tests the original agent string, so when several
        // casings match only the last replacement takes effect.
        String userAgentString = settings.getUserAgentString();
        if (userAgentString.contains("CoolPad")) {
            settings.setUserAgent(userAgentString.replaceAll("CoolPad", "Xiaomi"));
        }
        if (userAgentString.contains("coolpad")) {
            settings.setUserAgent(userAgentString.replaceAll("coolpad", "xiaomi"));
        }
        if (userAgentString.contains("COOLPAD")) {
            settings.setUserAgent(userAgentString.replaceAll("COOLPAD", "XIAOMI"));
        }
        // An app token is then appended to the agent the web view currently reports.
        settings.setUserAgent(settings.getUserAgentString() + ";GameHelper");
        if (webView.getX5WebViewExtension() != null) {
            TLog.d("TGT", "CoreVersion_FromSDK::" + webView.getX5WebViewExtension().getQQBrowserVersion());
        } else {
            TLog.d("TGT", "CoreVersion");
        }
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart222223333333");
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart222224444444");
        // The bridge objects are registered last, after the settings and clients are in place.
        addJsInterfaces(WebViewBridgeRegistry.getWebBridge().createJsInterfaces(this, webView));
    }

    private boolean isKeyboardVisible(View rootView) {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics displayMetrics = rootView.getResources().getDisplayMetrics();
        // The keyboard counts as visible when more than 100 dp of the screen's height lies below
        // the visible frame. For example with density 3, height 2400 and visible bottom 1500, the
        // gap of 900 exceeds 300.
        return displayMetrics.heightPixels - rect.bottom > displayMetrics.density * 100.0F;
    }

    /**
     * 先用缓存数据展示详情
     */
    private void loadCacheData() {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loadCacheData start");
        // Runs on a pool thread. An empty or unparsable cache ends silently, and a good one is
        // bound on the UI thread with cachedJson set first.
        final String cache = (String) SimpleCacheUtils.readObject(this, getCacheKey());
        if (!TextUtils.isEmpty(cache)) {
            JSONObject json = null;
            try {
                json = new JSONObject(cache);
            } catch (Exception e) {
            }
            if (json == null || json.length() < 1) {
                return;
            }
            final JSONObject cacheJson = json;
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loadCacheData cache comm");
                    cachedJson = cache;
                    bindDetailData(cacheJson);
                }
            });
        }
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loadCacheData end");
    }

    /**
     * 加载评论数量
     */
    private void loadCommentCount() {
        // Needs both a target id and a host in commentDomain; otherwise the count is not fetched.
        if (!TextUtils.isEmpty(commentTargetId) && !TextUtils.isEmpty(UriParamUtil.getHost(commentDomain))) {
            LegacyNetScene request = new CommentAmountScene(commentTargetId, commentSource, commentDomain);
            request.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(final int type, final int code, final String msg, final JSONObject data, Object extra) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 0 && code == 0) {
                                parseCommentCount(data);
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendAsync(request);
        }
    }

    private void loadDetail(long id) {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loaddate start");
        // The local like state is shown and the cache read starts before the request, so a cached
        // page can appear first.
        refreshLikeState();
        ThreadPool.submitWithPriority(new Runnable() {
            @Override
            public void run() {
                loadCacheData();
            }
        }, ThreadPool.Priority.HIGH);
        int gameId = gameItem != null ? gameItem.f_gameId : 0;
        InfoDetailScene scene = new InfoDetailScene(id, gameId, clickPosition, eventId);
        InformationBean bean = (InformationBean) getIntent().getSerializableExtra("information_detail_bean");
        // The list bean adds recommendation and channel position fields to the request.
        if (bean != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("algoType", "" + bean.f_recommendedAlgId);
            params.put("recommendId", "" + bean.f_recommendedId);
            params.put("taskId", "" + bean.f_taskId);
            Intent intent = getIntent();
            long detailType = intent.getLongExtra("information_detail_type", 0L);
            int channel = intent.getIntExtra("KEY_INFORMATION_CHANNEL", 0);
            int subChannel = intent.getIntExtra("KEY_INFORMATION_SUB_CHANNEL", 0);
            params.put("pos1", channel);
            params.put("pos2", subChannel);
            params.put("type", detailType);
            scene.setExtraParams(params);
        }
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject data, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && code == 0) {
                            // 与缓存一致时不再重复渲染
                            if (!TextUtils.isEmpty(cachedJson) && data != null) {
                                String result = data.toString();
                                if (cachedJson.equals(result)
                                        && data.optInt("isNew") == 1
                                        && data.optInt("comments", 0) == commentCount) {
                                    Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loaddate equals");
                                    return;
                                }
                            }
                            Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = loaddate net come");
                            bindDetailData(data);
                        } else {
                            stateView.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    stateView.showLoading();
                                    loadDetail(infoId);
                                }
                            });
                        }
                    }
                });
                // A successful reply is cached even when the bind was skipped.
                if (type == 0 && code == 0 && data != null) {
                    saveCache(data);
                }
            }
        });
        requestUrl = scene.getUrl();
        SceneCenter.getInstance().sendInBackground(scene);
        // Overlay loading starts right after the detail request is sent, without waiting for it.
        loadLiveComments();
    }

    /**
     * Used by the id-based paths: there is no cache read, and the reply goes through
     * onDetailLoaded, which can redirect.
     */
    private void loadDetailById(long id) {
        int gameId = gameItem != null ? gameItem.f_gameId : 0;
        LegacyNetScene scene = new InfoDetailScene(id, gameId, clickPosition, eventId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject data, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0 && code == 0) {
                            onDetailLoaded(data);
                        } else {
                            stateView.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    stateView.showLoading();
                                    loadDetailById(infoId);
                                }
                            });
                        }
                    }
                });
            }
        });
        requestUrl = scene.getUrl();
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * 将正文写入本地文件后加载，失败时直接加载html
     */
    private void loadHtmlContent() {
        try {
            // An empty body loads nothing, so the web view keeps whatever it showed.
            if (TextUtils.isEmpty(htmlContent)) {
                return;
            }
            // The body is written to a file and loaded by file URL; if that throws, the HTML is
            // loaded directly with loadDataWithBaseURL.
            FileUtil.writeFile("inner.html", htmlContent, true);
            String url = "file:///" + FileUtil.getFilePath("inner.html", true);
            webView.loadUrl(url);
        } catch (Exception e) {
            try {
                webView.loadDataWithBaseURL("innnerHtml.html", htmlContent, "text/html", "utf-8", null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    private void loadLiveComments() {
        // Clears the queue and asks for hot and recent comments, using the new-style or
        // domain-based APIs by isNewInfo; nothing happens while the switch is off.
        if (commentSwitchOn) {
            liveComments.clear();
            CommentAdapter adapter = liveCommentAdapter;
            if (adapter != null) {
                adapter.replaceComments(liveComments);
            }
            if (isNewInfo == 1) {
                loadHotComments();
                loadLatestComments();
            } else {
                loadHotCommentIds();
                loadRecentCommentIds();
            }
        }
    }

    private void updateWatchState(boolean isShow) {
        // An interval opens when the video or the web header shows and none is open, and closes
        // only when both are hidden. For example, web shows at 0 s, video shows at 2 s, web hides
        // at 5 s and video hides at 9 s, which adds 9 s.
        if (isShow && watchStartTime <= 0L) {
            watchStartTime = System.currentTimeMillis();
            Log.d("CAN_TEST", "save start show time:" + watchStartTime);
        }
        if (!isShow && !isVideoShown && !isWebShown) {
            accumulateWatchTime();
        }
    }

    private void refreshCookies() {
        // Cookies come from the current role; without one they come from the platform account, and
        // without either none are set.
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            WebViewBridgeRegistry.getWebBridge().setCookies(role.f_uin, role.f_accountType);
        } else {
            PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
            Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = refreshCookies");
            if (info != null) {
                WebViewBridgeRegistry.getWebBridge().setCookies(info.uin, info.loginAccountType);
                Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = refreshCookies end");
            }
        }
    }

    private void accumulateWatchTime() {
        // Adds the open interval to the total and closes it; with no open interval nothing
        // changes.
        if (watchStartTime != 0L) {
            totalWatchTime += System.currentTimeMillis() - watchStartTime;
            Log.d("CAN_TEST", "totalWatchContentTime:" + totalWatchTime);
            watchStartTime = 0L;
        }
    }

    private void reportReadData() {
        Properties prop = new Properties();
        prop.put("detailid", infoId);
        prop.put("detailtitle", "" + infoTitle);
        prop.put("channelId", channelId);
        // Stay time is sent in whole seconds plus one, so 4500 ms becomes 5.
        prop.put("stayTime", stayTime / 1000L + 1L);
        // The ".0" pattern keeps one decimal and drops a leading zero: 57.26 becomes "57.3" and
        // 0.5 becomes ".5".
        DecimalFormat decimalFormat = new DecimalFormat(".0");
        String valueResult = decimalFormat.format(readPercent);
        prop.put("readPercent", valueResult);
        prop.put("docid", "" + docId);
        prop.put("pageType", "" + pageType);
        prop.put("iRecommendedAlgID", "" + recommendAlgId);
        prop.put("iRecommendedID", "" + recommendId);
        prop.put("taskId", "" + taskId);
        prop.put("type", isVideoMode ? 1 : 0);
        if (playerView != null) {
            prop.put("CurrentPlayTime", videoSeekPosition / 1000L);
        }
        if (webView != null) {
            int infoMaxHeight = (webView == null) ? 0 : webView.getDetectedHeight();
            int infoReadHeight = 0;
            if (isVideoMode) {
                // In video mode the read height is screen height minus listTopMin, capped at the
                // detected article height. For example 2400 - (-1200) = 3600 is capped to a
                // detected 3000.
                infoReadHeight = getResources().getDisplayMetrics().heightPixels - listTopMin;
            } else if (headerPresenter != null) {
                infoReadHeight = headerPresenter.getVisibleHeight();
            }
            infoReadHeight = infoReadHeight > infoMaxHeight ? infoMaxHeight : infoReadHeight;
            prop.put("infoMaxHeight", "" + infoMaxHeight);
            prop.put("infoReadHeight", "" + infoReadHeight);
        }
        StatReporter.reportEvent("540", "22619", prop);
    }

    /**
     * 视频播放上报
     *
     * @param autoPlay 1 为自动播放
     */
    private void reportPlayEvent(int autoPlay) {
        Properties prop = new Properties();
        prop.put("detailid", infoId);
        prop.put("detailtitle", "" + infoTitle);
        prop.put("docid", "" + docId);
        prop.put("autoPlay", autoPlay);
        prop.put("isList", 0);
        // Every play is sent through reportExtra, while the two exposure calls below are sent at
        // most once each.
        InfoEventReporter.reportExtra(prop);
        if (autoPlay == 1 && !autoPlayReported) {
            autoPlayReported = true;
            playReporter.reportPlay(infoId, 0, openSource);
        }
        if (autoPlay != 1 && !pauseReported) {
            pauseReported = true;
            playReporter.reportPlay(infoId, 1, openSource);
        }
    }

    protected void onDetailLoaded(JSONObject json) {
        // A null response shows a toast and finishes, while a response without data only shows the
        // toast and keeps the page.
        if (json == null) {
            showToast("数据异常，请稍候再试");
            finish();
            return;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            showToast("数据异常，请稍候再试");
            return;
        }
        // A redirect item opens the web view activity with the redirect URL, title, image and
        // summary, then finishes; the summary falls back to the title when sSubContent is empty.
        if (data.optInt("sIsRedirect") == 1) {
            commentBlock.setVisibility(View.GONE);
            Intent intent = new Intent(this, Router.getTargetClass(new ActivityIntentBuilder(this).path("webview").build()));
            String redirectUrl = data.optString("sRedirectAddress");
            String imageUrl = data.optString("sImageAbbrAddrMiddle");
            String subContent = data.optString("sSubContent");
            intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
            String title;
            if (getIntent().hasExtra("KEY_HOMEPAGEFUNCTION_NAME")) {
                title = getIntent().getStringExtra("KEY_HOMEPAGEFUNCTION_NAME");
            } else {
                title = data.optString("sTitle");
            }
            String summary = TextUtils.isEmpty(subContent) ? title : subContent;
            intent.putExtra("key_webview_title", title);
            intent.putExtra("open_url", redirectUrl);
            intent.putExtra("icon", imageUrl);
            intent.putExtra("summary", summary);
            intent.putExtra("infoId", infoId);
            intent.putExtra("title", title);
            intent.putExtra("url", redirectUrl);
            startActivity(intent);
            finish();
        } else {
            // The comment block shows only for comment type 1 with a target id or a new-style
            // item, and only legacy items fetch the count separately.
            commentTargetId = data.optString("iCmtAticleId");
            if (data.optInt("iCmtType", -1) == 1 && (!TextUtils.isEmpty(commentTargetId) || isNewInfo == 1)) {
                commentBlock.setVisibility(View.VISIBLE);
                if (isNewInfo == 0) {
                    loadCommentCount();
                }
            } else {
                commentBlock.setVisibility(View.GONE);
            }
            // The overlay loading starts before the bind, because the bind can change isNewInfo
            // only for later loads.
            loadLiveComments();
            bindDetailData(json);
        }
    }

    @Override
    public void eventProc(EventId id, final Object param) {
        switch (id) {
            case ON_RSS_COLUMN_SUCCESS:
                if (ActivityUiUtils.isActivityGone(this)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Subscribe and unsubscribe events run the JavaScript function whose name
                        // was stored in prefs under the matching key, if one is stored.
                        String callBack = MmkvPrefs.getDefault().getString("KEY_RSS_COLUMN_CALLBACK");
                        if (!TextUtils.isEmpty(callBack) && webView != null) {
                            webView.loadUrl("javascript:" + callBack + "()");
                        }
                    }
                });
                break;
            case ON_UNRSS_COLUMN_SUCCESS:
                if (ActivityUiUtils.isActivityGone(this)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String callBack = MmkvPrefs.getDefault().getString("KEY_UNRSS_COLUMN_CALLBACK");
                        if (!TextUtils.isEmpty(callBack) && webView != null) {
                            webView.loadUrl("javascript:" + callBack + "()");
                        }
                    }
                });
                break;
            case ON_CLOSE_INFORMATION_DETAIL:
                finish();
                break;
            case ON_ACCOUNT_SWITCH:
                if (ActivityUiUtils.isActivityGone(this)) {
                    return;
                }
                // On an account switch, games other than isNewCommon refresh the cookies and
                // reload the stored body HTML.
                if (!GameManager.isNewCommon()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshCookies();
                            // 刷新页面
                            loadHtmlContent();
                        }
                    });
                }
                break;
            case ON_JS_POST_EVENT: {
                if (ActivityUiUtils.isActivityGone(this)) {
                    return;
                }
                if (param != null && param instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject((String) param);
                                String method = json.optString("name");
                                // Events posted from page JavaScript carry a name and param.
                                // Collect and thumb changes are applied only when the param's
                                // iInfoId equals this item's id.
                                if ("collectInfo".equals(method)) {
                                    JSONObject paramObj = json.optJSONObject("param");
                                    if (paramObj != null && NumberUtils.getLong(paramObj, "iInfoId") == infoId) {
                                        isCollected = paramObj.optInt("collect") == 1;
                                        if (collectButton != null) {
                                            collectButton.setSelected(isCollected);
                                            if (isCollected) {
                                                collectButton.setText(getString(StringIds.collected));
                                            } else {
                                                collectButton.setText(getString(StringIds.collect));
                                            }
                                        }
                                    }
                                } else if ("thumbInfo".equals(method)) {
                                    JSONObject paramObj = json.optJSONObject("param");
                                    if (paramObj != null && NumberUtils.getLong(paramObj, "iInfoId") == infoId) {
                                        isLiked = paramObj.optInt("thumb") == 1;
                                        // Liking adds one and unliking subtracts one but never
                                        // below 0; for example 5 becomes 6 or 4, and 0 stays 0 on
                                        // unlike.
                                        likeCount = isLiked ? likeCount + 1 : likeCount > 0 ? likeCount - 1 : likeCount;
                                        updateLikeView(isLiked, likeCount);
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            }
            case ON_ADD_FRIEND: {
                // 加好友
                GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl("javascript:callbackFollowUser()");
                        }
                    }
                }, 10);
                break;
            }
            case ON_DEL_FRIEND: {
                // 删除好友
                GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl("javascript:callbackUnFollowUser()");
                        }
                    }
                }, 10);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 100 adds one to a new-style item's count, or refetches the count for a legacy
        // item.
        if (resultCode == 100) {
            if (isNewInfo == 1) {
                commentCount++;
                commentCountView.setText(NumberUtils.formatCount(commentCount));
            } else {
                loadCommentCount();
            }
        }
        // Results other than 100 and -100 go to the share dialog, if one is set.
        if (resultCode != 100 && resultCode != -100 && shareDialog != null) {
            shareDialog.onShareResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video, then steps back in the web view's history, and only
        // then leaves the page.
        View fullScreenLayout = findViewById(IdRes.fullScreenLayout);
        if (fullScreenLayout != null) {
            playerView.exitFullScreen();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (null != webView) {
                // The web view loads a blank URL before the exposure report and the exit.
                webView.loadUrl("");
            }

            Intent intent = getIntent();
            int resPosition = intent.getIntExtra("KEY_INFORMATION_CHANNEL", 0);
            int subPosition = intent.getIntExtra("KEY_INFORMATION_SUB_CHANNEL", 0);
            // The exit exposure carries whether the page was video and whether it was loaded by
            // id.
            InfoEventReporter.reportInfoExposure("" + infoTitle, requestUrl, infoId, eventId + 38, modId, isVideoMode ? 1 : 0, isLoadedById ? 1 : 0, resPosition, subPosition, clickPosition);
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View clicked) {
        int id = clicked.getId();
        // While the controller owns the scrolling list, the comment entry toggles its article
        // mode; otherwise it opens the comment activity for a result.
        if (id == IdRes.commentEntry) {
            if (headerPresenter != null && headerPresenter.isScrollable()) {
                headerPresenter.toggleArticleMode();
            } else {
                // Account type 2 posts an alert event instead of opening comments.
                if (AccountHelper.getInstance().getLoginAccountType() == 2) {
                    EventBus.getDefault().post("SHOW_WXACCOUNT_ALERT");
                    return;
                }
                Intent intent = new Intent(this, InformationCommentActivity.class);
                intent.putExtra("information_comment_target_id", commentTargetId);
                intent.putExtra("information_detail_title", "" + infoTitle);
                intent.putExtra("KEY_INFORMATION_INFO_ID", infoId);
                intent.putExtra("KEY_COMMENT_NEW", isNewInfo);
                // The id and chat paths pass the comment source and domain explicitly, because
                // they did not take them from prefs as the list path does.
                if (isLoadedById || isShareFromChat) {
                    intent.putExtra("comment_source_value", commentSource);
                    intent.putExtra("comment_read_domain", commentDomain);
                    intent.putExtra("fromBanner", true);
                }
                startActivityForResult(intent, 1);
            }
        } else if (id == IdRes.sendButton) {
            // A pending reply target in the controller takes the send button before the plain
            // comment paths.
            if ((headerPresenter != null && headerPresenter.isScrollable()) && headerPresenter.hasReplyTarget) {
                headerPresenter.sendReply();
                return;
            }
            if (isNewInfo == 1) {
                sendCommentWithRole();
            } else {
                sendComment();
            }
        } else if (id == IdRes.moreButton) {
            if (AccountHelper.getInstance().getLoginAccountType() == 2) {
                EventBus.getDefault().post("SHOW_WXACCOUNT_ALERT");
                return;
            }
            final PopupHelper popup = new PopupHelper(getApplicationContext(), ResourceIds5.morePopupLayout);
            int spacingDp = DensityUtil.dp2px(getApplicationContext(), 10.0F);
            int collectId = IdRes.popupCollect;
            popup.setText2(collectId, isCollected ? "取消收藏" : "收藏");
            Drawable iconDrawable = ResourcesHelper.getDrawable4(this, DrawableRes2.collectedIcon);
            Drawable cancelIconDrawable = ResourcesHelper.getDrawable4(this, DrawableRes2.collectIcon);
            iconDrawable = isCollected ? iconDrawable : cancelIconDrawable;
            Direction leftDirection = Direction.LEFT;
            popup.setDrawable(collectId, iconDrawable, spacingDp, leftDirection);
            popup.setPaddingFor(collectId, spacingDp, leftDirection);
            Direction rightDirection = Direction.RIGHT;
            popup.setPaddingFor(collectId, spacingDp, rightDirection);
            popup.setClickListener(collectId, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    if (isCollected) {
                        // 取消收藏
                        cancelCollect();
                    } else {
                        // 收藏
                        collect();
                    }
                }
            });

            Drawable shareIconDrawable = ResourcesHelper.getDrawable4(getApplicationContext(), DrawableRes2.shareIcon);
            int shareId = IdRes.popupShare;
            popup.setDrawable(shareId, shareIconDrawable, spacingDp, leftDirection);
            popup.setPaddingFor(shareId, spacingDp, leftDirection);
            popup.setPaddingFor(shareId, spacingDp, rightDirection);
            popup.setText2(shareId, "分享");
            popup.setClickListener(shareId, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    share(false);
                }
            });

            final AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
            if (mySelfContact != null && mySelfContact.f_clubType == 1) {
                int topId = IdRes.popupStickTop;
                popup.setVisibility(topId, View.VISIBLE);
                popup.setText2(topId, "置顶");
                popup.setDrawable(topId, ResourcesHelper.getDrawable4(this, DrawableRes2.stickTopIcon), spacingDp, leftDirection);
                popup.setPaddingFor(topId, spacingDp, leftDirection);
                popup.setPaddingFor(topId, spacingDp, rightDirection);
                popup.setClickListener(topId, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        stickTop();
                    }
                });
            }
            popup.showAtLocation(clicked, Gravity.NO_GRAVITY, DensityUtil.dp2px(getApplicationContext(), 5.0F));
        } else if (id == IdRes.liveCommentToggle) {
            // The stored state is read before it is flipped, so updateCommentListVisibility can
            // tell a reopen from a first show.
            boolean wasClosed = commentSwitchHelper.isCommentClosed();
            if (commentSwitchOn) {
                // 关闭评论列表
                commentSwitchOn = false;
                commentSwitchHelper.closeComment();
            } else {
                // 打开评论列表
                commentSwitchOn = true;
                commentSwitchHelper.openComment();
            }
            updateCommentListVisibility(wasClosed);
        } else if (id == IdRes.likeButton) {
            if (AccountHelper.getInstance().getLoginAccountType() == 2) {
                EventBus.getDefault().post("SHOW_WXACCOUNT_ALERT");
                return;
            }
            // Unliking changes the field and the cached bean in the callback, creates a bean when
            // none is cached, and refreshes the view through updateLikeView.
            if (isLiked) {
                // 取消赞
                LegacyNetScene request = new InfoLikeScene(infoId, 0);
                request.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int type, int errCode, String errMsg, JSONObject data, Object extra) {
                        if (type == 0 && errCode == 0) {
                            isLiked = false;
                            likeCount--;
                            InformationBean b = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNewInfo);
                            if (b != null) {
                                b.f_isLiked = 0;
                                b.f_likedCount = likeCount;
                                InfoCacheStorage.getInstance().update(b);
                            } else {
                                InformationBean obj = new InformationBean();
                                obj.f_infoId = infoId;
                                obj.f_channelType = channelType;
                                obj.f_isNew = isNewInfo;
                                obj.f_isLiked = 0;
                                obj.f_likedCount = likeCount;
                                InfoCacheStorage.getInstance().add(obj);
                            }
                            updateLikeView(false, likeCount);
                        }
                    }
                });
                SceneCenter.getInstance().sendInBackground(request);
                InfoEventReporter.reportInfoTarget("22601", infoId, null);
            } else {
                // 点赞
                LegacyNetScene request = new InfoLikeScene(infoId, 1);
                request.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int type, int errCode, String errMsg, JSONObject data, Object extra) {
                        if (type == 0 && errCode == 0) {
                            isLiked = true;
                            likeCount++;
                            InformationBean b = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, isNewInfo);
                            if (b != null) {
                                b.f_isLiked = 1;
                                b.f_likedCount = likeCount;
                                InfoCacheStorage.getInstance().update(b);
                            } else {
                                InformationBean obj = new InformationBean();
                                obj.f_infoId = infoId;
                                obj.f_channelType = channelType;
                                obj.f_isNew = isNewInfo;
                                obj.f_isLiked = 1;
                                obj.f_likedCount = likeCount;
                                InfoCacheStorage.getInstance().add(obj);
                            }
                            InformationDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playLikeAnimation();
                                    likeCountView.setText(NumberUtils.formatCount(likeCount));
                                }
                            });
                        }
                    }
                });
                SceneCenter.getInstance().sendInBackground(request);
                InfoEventReporter.reportInfoTarget("22600", infoId, null);
            }
        } else if (id == IdRes.collectButton) {
            if (isCollected) {
                // 取消收藏
                cancelCollect();
            } else {
                // 收藏
                collect();
            }
        } else if (id == IdRes.shareButton) {
            share(false);
        }
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart");
        // gameItem and playReporter are set before initViews, which uses both while parsing the
        // intent.
        super.onCreate(savedInstanceState);
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart00000");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart0000111");
        playReporter = new ExposeReporter();
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart11");
        setContentView(ResourceIds5.activityLayout);
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart22");
        initViews();
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreatestart33");
        // Events are subscribed after initViews, so handlers find the views in place; onDestroy
        // unsubscribes them all.
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_UNRSS_COLUMN_SUCCESS, this);
        eventRegistry.subscribe(EventId.ON_RSS_COLUMN_SUCCESS, this);
        eventRegistry.subscribe(EventId.ON_CLOSE_INFORMATION_DETAIL, this);
        eventRegistry.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
        eventRegistry.subscribe(EventId.ON_JS_POST_EVENT, this);
        eventRegistry.subscribe(EventId.ON_ADD_FRIEND, this);
        eventRegistry.subscribe(EventId.ON_DEL_FRIEND, this);
        eventRegistry.subscribeClass(EventReportSuccess.class, this);
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = oncreateend");
    }

    @Override
    protected void onDestroy() {
        // The web view is stopped, detached from its parent and destroyed; any failure is only
        // logged.
        if (webView != null) {
            try {
                webView.stopLoading();
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Removing the watcher keeps late text changes from reaching a destroyed page.
        commentEdit.removeTextChangedListener(commentWatcher);
        commentWatcher = null;
        InfoEventReporter.reportAdClose();
        InfoEventReporter.reportEventOverTime(eventId + 37);

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        try {
            // The player is stopped and released, and a positive saved position is written to the
            // video config so the next open resumes there.
            if (playerView != null) {
                playerView.stop();
                playerView.release();
                if (videoSeekPosition > 0L) {
                    ConfigVideo video = playerView.getConfigVideo();
                    if (video != null) {
                        video.f_seekTo = videoSeekPosition;
                        ConfigVideoStorage.getInstance().addOrUpdate(video);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isVideoMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        eventRegistry.unsubscribeAll();

        // The read report runs before the final play or detail report; both use stayTime
        // accumulated across pauses.
        reportReadData();

        if (isVideoMode) {
            boolean hasPlayed = playerView == null ? false : playerView.isStarted();
            playReporter.reportInfoPlay(infoId, openSource, stayTime, hasPlayed);
        } else {
            // Article pages report the detected height, the visible height capped at it, whether
            // the controller was scrolled and whether the whole height was read.
            int infoMaxHeight = (webView == null) ? 0 : webView.getDetectedHeight();
            int infoReadHeight = (headerPresenter == null) ? 0 : headerPresenter.getVisibleHeight();
            infoReadHeight = infoReadHeight > infoMaxHeight ? infoMaxHeight : infoReadHeight;
            playReporter.reportInfoDetail(infoId, openSource, stayTime, infoMaxHeight, infoReadHeight, headerPresenter == null ? false : headerPresenter.isScrolled(), infoReadHeight == infoMaxHeight);
        }

        super.onDestroy();
    }

    @Override
    public void onEvent(Object obj) {
        Log.d("InformationDetailActivity", "onEvent:" + obj);
        // Sort (type 4) and filter (type 5) events pass the second "_"-separated part of the
        // origin key to the controller; for example "a_hot" gives "hot", and a key without "_" is
        // ignored.
        if (obj instanceof EventReportSuccess) {
            String key = ((EventReportSuccess) obj).getOriginKey();
            if (key != null) {
                String[] keys = key.split("_");
                if (keys.length > 1) {
                    String str = keys[1];
                    if (((EventReportSuccess) obj).getType() == 4) {
                        // 排序
                        headerPresenter.setCommentSort(str);
                    } else if (((EventReportSuccess) obj).getType() == 5) {
                        // 过滤
                        headerPresenter.setCommentFilter(str);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        if (getIntent() != null) {
            // The watch interval is closed first, so the webReadTime extra includes the time up to
            // this pause.
            accumulateWatchTime();
            getIntent().putExtra("webReadTime", totalWatchTime);
            totalWatchTime = 0L;
        }

        super.onPause();
        // Adds the time since the last resume to stayTime.
        stayTime += (System.currentTimeMillis() - resumeTime);
        // Without the web view extension, the web view's own onPause is called by reflection, and
        // onResume does the same for resume.
        if (webView.getX5WebViewExtension() == null) {
            try {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (playerView != null && (playerView.isPlaying() || playerView.isReady())) {
            playerView.pause();
        }
    }

    @Override
    protected void onResume() {
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = onresumestart");
        super.onResume();

        resumeTime = System.currentTimeMillis();
        if (webView.getX5WebViewExtension() == null) {
            try {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (playerView != null && (playerView.isPlaying() || playerView.isReady())) {
            playerView.resume();
        }
        // The idle handler logs once when the queue is next idle; returning false removes it.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = onresumerenderend");
                return false;
            }
        });
        Log.d("InformationDetailActivity", "activityInformationDetailActivity, ActivityManager testtiem = onresumeend");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A running or ready player saves its position, keeping the old one when the player
        // reports 0, and then pauses; onDestroy later stores that position.
        if (playerView != null && (playerView.isPlaying() || playerView.isReady())) {
            long seekTo = playerView.getPosition();
            videoSeekPosition = seekTo > 0L ? seekTo : videoSeekPosition;
            playerView.setSeekTo(videoSeekPosition);
            playerView.pause();
        }
    }
}
