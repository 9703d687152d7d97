/*
 * Shows one feed item's video in an immersive full-screen page with avatar, like, comment, share
 * and description controls. The item to display is resolved first: for a forward (f_type 7) it is
 * the forwarded feed, taken from the root item's extra map or fetched through
 * ImmersionVideoFetcher, whose listener later binds and plays it. Playback depends on two flags
 * that arrive in either order: userVisible from setUserVisibleHint and playerReady set at the end
 * of setupPlayer. Whichever arrives last calls tryStartPlayback, which plays the first time and
 * only resumes afterwards. Required order: setupArgs before the view exists, onCreate builds the
 * helpers, and onViewCreated finds views, builds the player, then binds.
 */
package com.tencent.gamehelper.immersionvideo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bili.BackListener;
import bili.CacheKeyProvider;
import bili.CommentItemFactory;
import bili.DateUtil;
import bili.DrawableRes;
import bili.FeedContentHelper;
import bili.GameIdMapping;
import bili.FeedCommentConfig;
import bili.HeaderItemConverter;
import bili.IdRes;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.ImmersionGuideHelper;
import bili.LayoutRes;
import bili.LifecycleListener;
import bili.LinkMovementHelper;
import bili.Marker3;
import bili.PlatformAccountInfo;
import bili.SpanBuilder;
import bili.StatReporter;
import bili.VideoEvents;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each instance owns its own PlayerView and releases it in onDestroy, so every page holds a
 * separate player and cover.
 */
public class ImmersionVideoFragment extends Fragment {
    final static String TAG = ImmersionVideoFragment.class.getSimpleName();

    // for model
    FeedItem feedItem; // root feed item
    /**
     * Only used to tag the pause log line.
     */
    private int position;
    /**
     * Either feedItem itself or the forwarded feed. It stays null until resolveDisplayItem or
     * dataListener sets it, and the binders and actions that read it return early while it is
     * null.
     */
    private FeedItem displayItem; // feed item for display, if is a forward feed then use forwardFeed
    private SpanBuilder textFormatter;
    private ImmersionVideoFetcher dataManager;
    private FeedActionHelper feedApi;

    // data status
    private boolean seekEnabled;
    private long seekPosition;
    /**
     * Set when a like request is sent and cleared by likeCallback, so repeated taps or double taps
     * send at most one request at a time.
     */
    private boolean liking;

    // for view
    private PlayerView playerView;
    private ComAvatarViewGroup avatarView;
    private ImageView addButton;
    private View playerTouchArea;
    private ImageView likeIcon;
    private TextView likeCountView;
    private ImageView coverImage;
    private TextView commentCountView;
    private TextView descView;
    private TextView timeView;
    private ImageView expandButton; // expand for landscape video
    private TextView tipView;

    /**
     * Shared by every cover load. RGB_565 uses 2 bytes per pixel instead of 4, and the black
     * placeholder shows until the thumbnail arrives. The expand click adds blurTransformation to
     * this same object, so later loads through it include that transform.
     */
    private ImageLoadOptions requestOptions = new ImageLoadOptions()
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .placeholder(new ColorDrawable(Color.BLACK));
    /**
     * userVisible and playerReady must both be true before tryStartPlayback does anything.
     * firstShowDone chooses between a full play and a resume.
     */
    private boolean userVisible = false;
    private boolean playerReady = false;
    private boolean firstShowDone = false;
    /**
     * Main-looper handler, so hideCover's delayed runnable touches the view on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Copies the values into fields through setupArgs before the fragment is attached.
     */
    public static ImmersionVideoFragment newInstance(int position, FeedItem feedItem, boolean seekEnabled, long seekPosition) {
        ImmersionVideoFragment fragment = new ImmersionVideoFragment();
        fragment.setupArgs(position, feedItem, seekEnabled, seekPosition);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ImmersionVideoFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before any request can be made; fetchForwardFeed only runs later,
        // from onViewCreated.
        dataManager = new ImmersionVideoFetcher();
        dataManager.setDetailListener(dataListener);
        feedApi = new FeedActionHelper();
        // Needs getContext(), which is non-null here because onCreate runs after attach.
        initDataSources();
        // gestureListener is a field initializer, so it already exists when the detector is built
        // here.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_immersion_video, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always pauses when the host pauses, whether or not this page is the visible one.
        playerView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only the visible page, so off-screen pages that the host also resumes stay
        // paused.
        if (userVisible) {
            playerView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // onDestroy can run even if the view was never created, leaving playerView null.
        if (playerView != null) {
            playerView.stop();
            playerView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: setupPlayer uses playerView found by initViews, and binding needs
        // coverImage created by setupPlayer. If the forward is still being fetched, dataListener
        // calls bindAndPlay later.
        initViews();
        setupPlayer();
        if (resolveDisplayItem()) {
            bindAndPlay();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // findView returns null if there is no view yet, so initViews assumes it runs from
        // onViewCreated.
        playerView = findView(IdRes.player_view);

        avatarView = findView(IdRes.avatar_view);
        avatarView.setOnClickCallback(new ComAvatarViewGroup.AvatarClickCallback() {
            @Override
            public void onAvatarClick() {
                StatReporter.report("600", "23443");
            }
        });

        addButton = findView(IdRes.add_button);
        addButton.setOnClickListener(clickListener);

        View likeBox = findView(IdRes.like_layout);
        likeIcon = likeBox.findViewById(IdRes.action_icon);
        likeIcon.setImageResource(DrawableRes.ic_like);
        likeCountView = likeBox.findViewById(IdRes.action_text);
        likeBox.setOnClickListener(clickListener);

        View commentView = findView(IdRes.comment_layout);
        ImageView commentIcon = commentView.findViewById(IdRes.action_icon);
        commentIcon.setImageResource(DrawableRes.ic_comment);
        commentCountView = commentView.findViewById(IdRes.action_text);
        commentView.setOnClickListener(clickListener);

        View shareView = findView(IdRes.share_layout);
        ImageView shareIcon = shareView.findViewById(IdRes.action_icon);
        shareIcon.setImageResource(DrawableRes.ic_share);
        TextView shareText = shareView.findViewById(IdRes.action_text);
        shareText.setText("分享");
        shareView.setOnClickListener(clickListener);

        descView = findView(IdRes.desc_text);
        // Registers a layout listener constructed with descView and the value 3.
        descView.getViewTreeObserver().addOnGlobalLayoutListener(new MaxLinesTruncateListener(descView, 3));

        timeView = findView(IdRes.time_text);

        expandButton = findView(IdRes.expand_button);
        expandButton.setOnClickListener(clickListener);

        tipView = findView(IdRes.guide_tip);
        // The tip is hidden again on tap or when the page stops being visible
        // (setUserVisibleHint).
        showGuideTip();
    }

    /**
     * 设置播放器和它的封面
     */
    private void setupPlayer() {
        playerView.setSaveConfig(false);
        playerView.setAutoHeight(false);
        playerView.setActivity(getActivity());
        playerView.setLayoutFactory(controllerFactory);
        playerView.setVideoType(3).setBackSmall(false);
        playerView.setControlListener(new LifecycleListener() {
            @Override
            public void onStart2() {
            }

            @Override
            public void onPause2() {
            }

            @Override
            public void onStop2() {
            }

            // Hiding the cover once the player reports prepared keeps the thumbnail in view until
            // playback can start.
            @Override
            public void onPrepared() {
                hideCover();
            }

            // The cover is also hidden when playback completes, after the delay in hideCover.
            @Override
            public void onComplete() {
                hideCover();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onReset() {
            }
        });
        playerView.setBackListener(new BackListener() {
            @Override
            public void onBack() {
                VideoEvents.getInstance().send(VideoEvents.EVENT_BACK, 0, null);
            }
        });
        // The cover fills playerView as a child view. bindFeed makes it visible and loads the
        // thumbnail, and hideCover hides it again.
        coverImage = new ImageView(getContext());
        coverImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.addView(coverImage);
        playerTouchArea = playerView.createPlayer();
        // Taps on the player surface go to the gesture detector, which handles both playback
        // toggling and double-tap likes.
        playerTouchArea.setOnTouchListener(touchListener);
        // Set last so that tryStartPlayback and pausePlayback never touch a player that is half
        // set up.
        playerReady = true;
    }

    /**
     * 解析FeedItem获得用于展示的FeedItem
     */
    private boolean resolveDisplayItem() {
        // Returns false both when there is nothing to show and when a forward fetch has been
        // started. In the fetch case, dataListener finishes the binding.
        if (feedItem == null) {
            return false;
        }
        if (feedItem.f_type == 7 && feedItem.forwardFeed != null) {
            // The "forward" entry is filled by onDetailLoaded, so a page built again for the same
            // root item skips the network request.
            FeedItem forward = (FeedItem) feedItem.extra.get("forward");
            if (forward != null) {
                displayItem = forward;
            } else {
                fetchForwardFeed(feedItem.forwardFeed.f_feedId);
                return false;
            }
        } else {
            displayItem = feedItem;
        }
        return true;
    }

    /**
     * 绑定视频信息并开始播放
     */
    private void bindAndPlay() {
        // videoForm must be assigned before bindFeed, because bindFeed and updateDescription read
        // the field.
        videoForm = extractVideoForm(displayItem);
        bindFeed();
        tryStartPlayback();
    }

    /**
     * 绑定视频正文信息
     */
    private boolean bindFeed() {
        final FeedItem feed = displayItem;
        final VideoForm form = videoForm;
        if (feed == null) {
            return false;
        }
        // Passes the feed and author ids to the config object that initDataSources gave to the
        // description's CommentItemFactory.
        videoCache.setTimeRange(feed.f_feedId, feed.f_userId);
        avatarView.bind(getContext(), HeaderItemConverter.fromFeedItem(feed));
        updateAddButton();
        updateLikeState(feed);
        updateDescription();
        updateCommentCount();
        timeView.setText(feed.f_timeDesc);

        // 横屏的视频展示“放大”按钮
        if (videoForm != null && videoForm.width > videoForm.height) {
            expandButton.setVisibility(View.VISIBLE);
        }

        // 视频封面图
        if (form != null) {
            // The cover is made visible on every bind, so a rebind shows the new thumbnail until
            // the next prepare or complete event hides it.
            coverImage.setVisibility(View.VISIBLE);
            ImageViewLoader.loadWithOptions(form.thumbnail, coverImage, requestOptions);
        }
        return true;
    }

    /**
     * Reads the root feedItem, not displayItem, because both add callbacks update f_canAdd on the
     * root. Only a value of 1 shows the button.
     */
    void updateAddButton() {
        if (feedItem == null) {
            return;
        }
        if (feedItem.f_canAdd == 1) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    void updateCommentCount() {
        // Shows "0" when nothing has been resolved yet.
        commentCountView.setText(displayItem == null ? "0" : displayItem.f_commentTotal);
    }

    /**
     * The parameter shadows the field. It receives displayItem on bind and the server's updated
     * item after a like succeeds.
     */
    void updateLikeState(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        likeCountView.setText(feedItem.f_likeTotal);
        if (feedItem.f_isLike == 0) {
            likeIcon.setSelected(false);
        } else {
            likeIcon.setSelected(true);
        }
    }

    /**
     * 更新描述文本的样式和链接
     */
    private void updateDescription() {
        final FeedItem feed = displayItem;
        final VideoForm form = videoForm;
        if (feed == null) {
            return;
        }
        if (form == null) {
            return;
        }
        // Posted so the spans are built later on the UI thread. feed and form are captured as
        // finals, so a later rebind does not change this run's inputs.
        descView.post(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder span = textFormatter.buildText(descView, form.text, feed);
                descView.setText(span);
                descView.setMovementMethod(LinkMovementHelper.getInstance());
            }
        });
    }

    /**
     * 初始化数据模块
     */
    private void initDataSources() {
        final Context context = getContext();
        // Created before the converter that keeps it, so later setTimeRange calls in bindFeed
        // affect how the description is formatted.
        videoCache = new FeedCommentConfig();
        CommentItemFactory converter = new CommentItemFactory(context, videoCache, null);
        textFormatter = new SpanBuilder(context, converter);
    }

    /**
     * 显示引导文本
     */
    private void showGuideTip() {
        if (ImmersionGuideHelper.shouldShowGuide(getContext())) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Must run before onViewCreated, because resolveDisplayItem reads feedItem there.
     */
    public void setupArgs(int position, FeedItem feedItem, boolean seekEnabled, long seekPosition) {
        setFeedItem(feedItem);
        setPosition(position);
        setSeekPosition(seekPosition);
        setSeekEnabled(seekEnabled);
    }

    /**
     * 是否恢复播放进度
     */
    void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    /**
     * 恢复播放的进度
     */
    void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }

    void setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * setUserVisibleHint can arrive before the view and player exist, so playerReady guards the
     * call.
     */
    private void pausePlayback() {
        if (playerReady) {
            Log.d(TAG, position + " pause video");
            playerView.pause();
        }
    }

    /**
     * Example: the first time the page becomes visible it plays from the start offset. When it is
     * swiped away it pauses. When it returns it resumes instead of reloading the source.
     */
    private void tryStartPlayback() {
        if (userVisible && playerReady) {
            if (firstShowDone) {
                playerView.resume();
            } else {
                // 初次展示需要播放视频
                playVideo(false, false);
                // This is set even when playVideo returned early because there was no form or play
                // info, so later shows only call resume.
                firstShowDone = true;
            }
        }
    }

    private void playVideo(boolean toLandscape, boolean force) {
        if (videoForm == null) {
            return;
        }
        TLog.d(TAG, "oritation:" + videoForm.orientation);
        PlayInfo info = videoForm.playInfo;
        if (info == null) {
            return;
        }
        // Example: info.rotation 0 for a 1920x1080 video gives 90 when expanded and 0 otherwise. A
        // portrait video never gets the extra 90.
        int rotation = info.rotation;
        if (videoForm.width > videoForm.height && toLandscape) {
            rotation += 90;
        }
        // The restore position applies only when seeking is enabled. On an orientation switch
        // (force), the current position is kept. For example, seekEnabled=false at 42000 keeps
        // 42000.
        long seekTime = seekEnabled == true ? seekPosition : 0L;
        if (force) {
            // 横竖屏切换时，根据当前的时间决定播放进度
            seekTime = playerView.getPosition();
        }
        playerView.setSource(info.source)
                .setUpdateUrl(info.updateUrl).setVideoId(info.vId).setPlayUrl(info.playUrl)
                .setSeekTo(seekTime)
                .setVideoRotation(rotation)
                .setShowShare(info.showShare)
                .setForcePlay(info.forcePlay);
        // Looping is set after play2, so the page repeats the video until it is paused or
        // destroyed.
        playerView.play2();
        playerView.setLooping(true);
    }

    private void hideCover() {
        // After 350 ms the cover becomes INVISIBLE rather than GONE, so it keeps its place in the
        // player's layout.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverImage.setVisibility(View.INVISIBLE);
            }
        }, 350);
    }

    private void onAddClicked() {
        // The request targets displayItem's author, while the callbacks update the root feedItem's
        // f_canAdd.
        feedApi.addFriend(displayItem, addCallback);
        StatReporter.report("600", "23440");
    }

    /**
     * 给View播放点赞动画
     */
    private void pulseView(final View v) {
        AnimatorSet set = new AnimatorSet();
        // The four keyframes are evenly spaced over 500 ms. The scale stays at 1.0 for the first
        // third, grows to 1.5 by about 333 ms, then returns to 1.0. X and Y run together, so the
        // icon swells evenly.
        ObjectAnimator first = ObjectAnimator.ofFloat(v, View.SCALE_X, 1.0f, 1.0f, 1.5f, 1.0f);
        ObjectAnimator second = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.0f, 1.0f, 1.5f, 1.0f);
        AnimatorSet.Builder builder = set.play(first);
        builder.with(second);
        set.setDuration(500);
        set.start();
    }

    /**
     * 点赞事件
     */
    private void toggleLike() {
        final FeedItem feed = displayItem;
        if (feed == null) {
            return;
        }
        // Drops taps while a request is still in flight.
        if (liking) {
            return;
        }
        liking = true;
        // The icon flips at once from the current f_isLike, but the item is not changed here.
        // likeCallback sets the final state from the server's item or the error code.
        boolean like = feed.f_isLike == 0;
        likeIcon.setSelected(like);
        pulseView(likeIcon);
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // accountId is null when there is no platform account info; the user id comes from
        // AccountMgr either way.
        String accountId = account != null ? account.userId : null;
        long myId = AccountMgr.getInstance().getMyselfUserId();
        feedApi.likeFeed(feed, myId, accountId, likeCallback);
        StatReporter.report("600", "23439");
    }

    private void openMoment() {
        if (displayItem == null) {
            return;
        }
        SingleMomentActivity.startWithListType(getContext(), 0, displayItem.f_gameId, displayItem.f_feedId, 1);
        StatReporter.report("600", "23442");
    }

    private static void showShareDialog(Context context, FeedItem feed) {
        if (feed == null) {
            return;
        }
        int[] snsType = {
                1, 2, 3, 4, 10
        };
        // For example, f_name "A" and f_text "B" give the title "[A]B". The description joins the
        // time formatted as MM-dd HH:mm with the like and comment totals, separated by slashes.
        String title = "[" + feed.f_name + "]" + feed.f_text;
        String desc = String.format(Locale.getDefault(), "%s/%s点赞/%s评论",
                DateUtil.format(feed.f_time, "MM-dd HH:mm"),
                feed.f_likeTotal, feed.f_commentTotal);
        String imageUrl = FeedContentHelper.getThumbnailUrl(feed);
        ArrayList<String> imageUrls = new ArrayList<>();
        // An empty thumbnail URL is left out, so the share may carry no image.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrls.add(imageUrl);
        }
        Bundle extra = new Bundle();
        ShareProps share = new ShareProps();
        share.setWebParams(snsType, title, desc, feed.f_shareUrl, imageUrls, extra);

        ShareDialog shareDialog = new ShareDialog(context);
        // The values are copied from ShareProps into the dialog's web share parameters.
        shareDialog.setWebShareParams(share.ids, share.title, share.desc, share.url, share.urls, share.extras);
        shareDialog.show();
        StatReporter.report("600", "23441");
    }

    private void togglePlayback() {
        // Whether to pause or resume depends only on the player's current state, so each confirmed
        // single tap flips it.
        if (playerView.isPlaying()) {
            playerView.pause();
        } else {
            playerView.resume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            tryStartPlayback();
        } else {
            pausePlayback();
            if (tipView != null && tipView.getVisibility() == View.VISIBLE) tipView.setVisibility(View.GONE);
        }
    }

    private void fetchForwardFeed(long feedId) {
        long userId = AccountMgr.getInstance().getMyselfUserId();
        int gameId = GameIdMapping.platformId;
        long roleId = AccountMgr.getInstance().getCurrentRoleId();
        // The reply comes back through dataListener, which then binds and plays.
        dataManager.requestVideoDetail(userId, feedId, gameId, roleId);
    }

    /**
     * For a forward (f_type 7) the forwarded feed's own VideoForm comes first. Otherwise the
     * item's contentForm is used. It returns null when neither is a VideoForm, which stops
     * playVideo and the description.
     */
    private VideoForm extractVideoForm(FeedItem feedItem) {
        if (feedItem == null) {
            return null;
        }
        VideoForm form = null;
        if (feedItem.f_type == 7 && feedItem.forwardFeed != null) {
            Object mf = feedItem.forwardFeed.contentForm;
            if (mf instanceof VideoForm) {
                return (VideoForm) mf;
            }
        }
        Object mf = feedItem.contentForm;
        if (mf instanceof VideoForm) {
            form = (VideoForm) mf;
        }
        return form;
    }

    /**
     * 将图片旋转90度
     */
    private static Bitmap rotateBitmap90(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(90, width / 2, height / 2);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            if (rotated.equals(bitmap)) {
                return rotated;
            }
            bitmap.recycle();
            return rotated;
        } catch (OutOfMemoryError error) {
            return bitmap;
        }
    }

    /**
     * The unchecked generic return lets callers assign the view to any View subtype. It returns
     * null before onCreateView has produced a view.
     */
    private <T extends View> T findView(int viewId) {
        View parent = getView();
        if (parent == null) {
            return null;
        }
        return parent.findViewById(viewId);
    }

    private ImmersionVideoFetcher.ImmersionDetailListener dataListener = new ImmersionVideoFetcher.ImmersionDetailListener() {
        @Override
        public void onDetailError(int errCode, String errText) {
            // The view check means a reply that arrives after the view is gone changes nothing on
            // screen.
            if (getView() == null) {
                return;
            }
            // On error the page falls back to showing the root item itself.
            displayItem = feedItem;
            bindAndPlay();
        }

        @Override
        public void onDetailLoaded(FeedItem forwardItem) {
            // The result is cached before the view check, so it is kept even if this page's view
            // is already gone.
            feedItem.extra.put("forward", forwardItem);
            if (getView() == null) {
                return;
            }
            displayItem = forwardItem;
            bindAndPlay();
        }
    };
    private VideoForm videoForm;
    private FeedCommentConfig videoCache;
    /**
     * Used as an image transform that rotates each loaded bitmap by 90 degrees. It returns a null
     * cache key.
     */
    private CacheKeyProvider blurTransformation = new CacheKeyProvider() {
        @Override
        public Bitmap transform(Marker3 marker, Bitmap bitmap) {
            return rotateBitmap90(bitmap);
        }

        @Override
        public String getCacheKey() {
            return null;
        }
    };

    // event listeners
    private GestureDetector gestureDetector;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            gestureDetector.onTouchEvent(motionEvent);
            // Returning false leaves the event to the touch area's own handling after the detector
            // has seen it.
            return false;
        }
    };
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            togglePlayback();
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            toggleLike();
            return false;
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves the add, like, comment, share and expand views, which are told
            // apart by view id.
            int id = view.getId();
            if (id == IdRes.add_button) {
                onAddClicked();
            } else if (id == IdRes.like_layout) {
                toggleLike();
            } else if (id == IdRes.comment_layout) {
                openMoment();
            } else if (id == IdRes.share_layout) {
                showShareDialog(getContext(), displayItem);
            } else if (view == playerTouchArea) {
                togglePlayback();
            } else if (id == IdRes.expand_button) {
                // The selected state tracks whether the expanded, rotated mode is active.
                // force=true makes playVideo restart from the player's current position, so the
                // switch keeps the playback point.
                if (!expandButton.isSelected()) {
                    expandButton.setSelected(true);
                    playVideo(true, true);
                    requestOptions.transform(blurTransformation);
                } else {
                    expandButton.setSelected(false);
                    playVideo(false, true);
                }
            }
        }
    };

    private FeedActionHelper.AddFriendCallback addCallback = new FeedActionHelper.AddFriendCallback() {
        @Override
        public void onAddFriendError(int ret, String msg) {
            // For this error code the button is also hidden, just as on success.
            if (ret == -30029) {
                feedItem.f_canAdd = 0;
                updateAddButton();
            }
        }

        @Override
        public void onAddFriendSuccess(FeedItem feedItem) {
            // Qualified because the parameter shadows the field. The root item is updated, and the
            // returned item is not used.
            ImmersionVideoFragment.this.feedItem.f_canAdd = 0;
            updateAddButton();
        }
    };

    private FeedActionHelper.LikeCallback likeCallback = new FeedActionHelper.LikeCallback() {
        @Override
        public void onLikeError(int ret, int err, String msg) {
            // Clearing the flag allows another attempt. The icon's selected state is then set from
            // ret: false when ret is 1, true for any other value.
            liking = false;
            if (ret == 1) {
                likeIcon.setSelected(false);
            } else {
                likeIcon.setSelected(true);
            }
        }

        @Override
        public void onLikeSuccess(FeedItem feedItem) {
            updateLikeState(feedItem); // 数据还是以刷新后的为准
            // The flag is cleared only after the view has been refreshed from the server's item.
            liking = false;
        }
    };
    /**
     * PlayerView calls this to build its controller UI, which makes every player here use
     * ImmersionVideoControllerLayout.
     */
    private PlayerView.LayoutFactory controllerFactory = new PlayerView.LayoutFactory() {
        @Override
        public UIBaseLayout createLayout(Context context, ConfigVideo config, VideoPlayer player) {
            return new ImmersionVideoControllerLayout(context, config, player);
        }
    };
}
