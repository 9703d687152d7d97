/*
 * Shows a feed item whose content is a video, and plays that video inline in a PlayerView. The
 * video is either the item's own or, for type 7 items, the forwarded item's, shown below the
 * forwarder's text. bindData fills the texts, cover, play count and duration and resets the play
 * state. A tap on the start button or the container goes through startPlayback, which reads a
 * stored preference and then plays inline through applyPlayState, opens SimplePlayerActivity, or
 * opens the immersion list. The start button's tag holds the next PlayState and started records
 * whether inline play has begun; bindData and resetPlayer reset both. Inline play posts
 * ON_MOMENT_VIDEO_PAUSE with the feed id so other subscribed instances pause, and detaching
 * releases the player and drops the subscriptions.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.BehaviorReporter;
import bili.CommentItemFactory;
import bili.ConfigHolder;
import bili.FloatDensityUtil;
import bili.DeviceInfoHelper;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.EventCenter;
import bili.MomentEventReporter;
import bili.EventSubscriptions;
import bili.FeedItemBizInfo;
import bili.FeedTextHolder;
import bili.GameEventListener;
import bili.FeedCommentConfig;
import bili.GameToolsManager;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.LayoutRes;
import bili.LifecycleListener;
import bili.LinkMovementHelper;
import bili.MessageDispatcher;
import bili.MiscUtils;
import bili.MmkvPrefs;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;
import bili.VideoEventListener;
import bili.SpanBuilder;
import bili.StringIds;
import bili.VideoEvents;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.immersionvideo.ImmersionVideoListActivity;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.stat.app.AppActionType;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.section.CiecleLabelSimpView;
import com.tencent.gamehelper.ui.moment.view.UIMomentSmallVideoLayout;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentVideoView extends AbsContentView implements MsgEventListener, View.OnClickListener, VideoEventListener, GameEventListener {
    static final String TAG = ContentVideoView.class.getSimpleName();
    @BindView(IdRes2.circle_label)
    CiecleLabelSimpView mCircleLabel;
    @BindView(IdRes2.tv_inner)
    TextView mTvInner;
    @BindView(IdRes2.tv_outer)
    TextView mTvOuter;
    @BindView(IdRes2.video_mask)
    View mMask;
    @BindView(IdRes2.video_start)
    ImageView mStart;
    @BindView(IdRes2.player_view)
    PlayerView mPlayerView;
    @BindView(IdRes2.tv_play_times)
    TextView mTvPlayTimes;
    @BindView(IdRes2.tv_total_time)
    TextView mTvTotalTime;
    /**
     * Holds the inner text and the video. The constructor hands it to the base class as container,
     * and for forwarded items bindData gives it a background, padding and a click that opens the
     * forwarded moment.
     */
    @BindView(IdRes2.inner_bkg)
    ViewGroup mInnerBkg;
    @BindView(IdRes2.video_container)
    ViewGroup mVideoContainerLayout;
    /**
     * Three grid image widths plus two grid spacings, set once in the constructor;
     * computeVideoSize derives its own width in a local of the same name.
     */
    private int contentWidth;
    private ImageView coverImage;
    private Context context;
    private EventSubscriptions eventHelper;
    private FeedItem feed;
    private FeedCommentConfig interactionHelper;
    private CommentItemFactory videoPresenter;
    private SpanBuilder textFormatter;
    private MsgCallbackRegistry msgHelper;
    /**
     * True once applyPlayState has run START for the current feed; bindData and resetPlayer clear
     * it. It sets forcePlay for the simple player, and it decides whether a pause from another
     * feed marks the button RESTART.
     */
    private boolean started = false;

    /**
     * Inflates the layout into this view and binds the annotated fields before any of them is
     * used. The cover shows the default drawable until bindData loads a thumbnail.
     */
    public ContentVideoView(Context context) {
        super(context);
        this.context = context;
        eventHelper = new EventSubscriptions();
        LayoutInflater.from(context).inflate(LayoutRes.moment_content_video, this, true);
        ButterKnife.bind(this);
        container = mInnerBkg;
        mStart.setOnClickListener(this);
        mVideoContainerLayout.setOnClickListener(this);
        // For example, a 100 px grid image and 6 px spacing give 3 * 100 + 2 * 6 = 312 px.
        contentWidth = context.getResources().getDimensionPixelSize(DimenRes.grid_image_size) * 3 + context
                .getResources().getDimensionPixelSize(DimenRes.grid_image_spacing) * 2;
        coverImage = findViewById(IdRes2.video_cover);
        coverImage.setImageResource(DrawableRes3.video_cover_default);
    }

    /**
     * Leaves only the player visible; onComplete calls it 200 ms after playback ends.
     */
    private void hideCover() {
        coverImage.setVisibility(GONE);
        mMask.setVisibility(GONE);
        mStart.setVisibility(GONE);
        mTvTotalTime.setVisibility(GONE);
        mTvPlayTimes.setVisibility(GONE);
    }

    /**
     * Stops and releases the player and sets the tag back to START, so the next tap rebuilds the
     * player through applyPlayState. It also unsubscribes every event, so pause broadcasts from
     * other feeds are ignored until something subscribes again.
     */
    private void resetPlayer() {
        if (mPlayerView != null) {
            showOverlay();
            mPlayerView.stop();
            mPlayerView.release();
            mStart.setTag(PlayState.START);
            started = false;
        }
        if (eventHelper != null) {
            eventHelper.unsubscribeAll();
        }
    }

    /**
     * Cuts the text to three lines. The work is posted because the TextView's width is only known
     * after layout. Texts shorter than 10 characters are left as they are, and the builder passed
     * in is changed in place.
     */
    private void clampTextLines(final TextView tv, final SpannableStringBuilder str) {
        if (tv == null || str == null || str.length() < 10) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Measures with the view's own paint and width and no extra spacing, so the line
                // breaks match what the TextView draws.
                StaticLayout sl = new StaticLayout(str, tv.getPaint(), tv.getWidth(), Layout.Alignment
                        .ALIGN_NORMAL, 1.0f, 0.0f, false);
                if (sl.getLineCount() > 3) {
                    // getLineEnd(2) is the offset just past the third line. Ends above 15 step
                    // back 4 characters to make room for moreText: an end of 60 keeps 56
                    // characters, then moreText is appended.
                    int end = sl.getLineEnd(2);
                    if (end > 15) {
                        end -= 4;
                    }
                    str.delete(end, str.length());
                    str.append(moreText);
                    tv.setText(str);
                }
            }
        });
    }

    /**
     * Colours the first case-insensitive match of highlightText in the inner text. The lowercased
     * copy is used only to find the offset, so the span covers the original characters. Empty text
     * or no match leaves the view unchanged.
     */
    private void highlightInner(int color, String highlightText) {
        CharSequence text = mTvInner.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        int start = text.toString().toLowerCase().indexOf(highlightText.toLowerCase());
        if (start == -1) {
            return;
        }
        span.setSpan(new ForegroundColorSpan(color), start, start + highlightText.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInner.setText(span);
    }

    /**
     * Gives the container and the player the same size from computeVideoSize; a zero or negative
     * dimension leaves both layouts as they are. Both views' layout params are cast to
     * RelativeLayout.LayoutParams.
     */
    private void resizeVideo(int width, int height) {
        if (width > 0 && height > 0) {
            int[] size = computeVideoSize(width, height);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoContainerLayout
                    .getLayoutParams();
            lp.width = size[0];
            lp.height = size[1];
            mVideoContainerLayout.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
            lp1.width = size[0];
            lp1.height = size[1];
            mPlayerView.setLayoutParams(lp1);
        }
    }

    /**
     * Same search and colouring as highlightInner, applied to the outer text.
     */
    private void highlightOuter(int color, String highlightText) {
        CharSequence text = mTvOuter.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        int start = text.toString().toLowerCase().indexOf(highlightText.toLowerCase());
        if (start == -1) {
            return;
        }
        span.setSpan(new ForegroundColorSpan(color), start, start + highlightText.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvOuter.setText(span);
    }

    /**
     * Gives the player the small moment layout. That layout's callback calls startPlayback with
     * simplePlayer true, which opens the simple player or the immersion list, depending on the
     * stored play type.
     */
    private void setupPlayerLayout() {
        PlayerView.LayoutFactory layoutFactory = new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo params, VideoPlayer vPlayer) {
                UIMomentSmallVideoLayout layout = new UIMomentSmallVideoLayout(context, params, vPlayer);
                layout.setCallback(new Callback() {
                    @Override
                    public void callback(Object... param) {
                        startPlayback(true, null);
                    }
                });
                return layout;
            }
        };
        mPlayerView.setLayoutFactory(layoutFactory);
    }

    /**
     * For type 7 the forwarded item's form is returned when it is a VideoForm. Otherwise the
     * item's own form is returned when it is a VideoForm. Gives null for a null item or when
     * neither form is a video.
     */
    private VideoForm getVideoForm(FeedItem feedItem) {
        if (feedItem == null) {
            return null;
        }
        VideoForm form = null;
        if (feedItem.f_type == 7) {
            if ((feedItem.forwardFeed.contentForm instanceof VideoForm)) {
                return (VideoForm) feedItem.forwardFeed.contentForm;
            }
        }
        if (feedItem.contentForm instanceof VideoForm) {
            form = (VideoForm) feedItem.contentForm;
        }
        return form;
    }

    /**
     * Pauses inline play and passes the video to SimplePlayerActivity as a one-entry JSON
     * playlist. It registers this view with VideoEvents so that onResult can seek inline play to
     * the reported position. It returns without effect when there is no video form or play info.
     */
    private void openSimplePlayer() {
        try {
            VideoForm form = getVideoForm(feed);
            if (form == null) {
                return;
            }
            PlayInfo playInfo = form.playInfo;
            if (playInfo == null) {
                return;
            }
            mPlayerView.pause();
            VideoEvents.getInstance().addListener(this);
            JSONArray playlists = new JSONArray();
            JSONObject playbackInfo = new JSONObject();
            playbackInfo.put("vid", playInfo.vId);
            playbackInfo.put("sIsUrl", playInfo.source);
            playbackInfo.put("playUrl", playInfo.playUrl);
            // forcePlay is 1 only when inline play had already started; seekTo carries the inline
            // player's current position.
            playbackInfo.put("forcePlay", started ? 1 : 0);
            playbackInfo.put("seekTo", mPlayerView.getPosition());
            playbackInfo.put("rotation", playInfo.rotation);
            playbackInfo.put("showShare", false);
            playlists.put(playbackInfo);
            SimplePlayerActivity.start(context, 0, form.width, form.height, playlists.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startPlayback(boolean simplePlayer, PlayState state) {
        // A stored MOMENT_VIDEO_PLAY_TYPE of 0 keeps play in the feed. In that case the layout
        // callback (simplePlayer true) opens the simple player, and a tap applies the button's
        // state. Any other value sends every request to the immersion list.
        if (MmkvPrefs.getDefault().getInt("MOMENT_VIDEO_PLAY_TYPE") == 0) {
            if (simplePlayer) {
                openSimplePlayer();
            } else {
                pausePlayback(state);
            }
        } else {
            openImmersionVideo();
        }
    }

    /**
     * Opens the immersion list at the inline player's current position with the feed's biz info,
     * using an empty FeedItemBizInfo when the feed's extra has none, then resets the inline
     * player.
     */
    private void openImmersionVideo() {
        if (feed == null) {
            return;
        }
        long pos = mPlayerView.getPosition();
        FeedItemBizInfo feedItemBizInfo = (FeedItemBizInfo) feed.extra.get("feedItemBizInfo");
        if (feedItemBizInfo == null) {
            feedItemBizInfo = new FeedItemBizInfo();
        }
        ImmersionVideoListActivity.launchWith(context, feed, pos, feedItemBizInfo.bizType, feedItemBizInfo.bizSource, feedItemBizInfo.bizScene, feedItemBizInfo.bizChannel, feedItemBizInfo.bizTag, feedItemBizInfo.bizExtra);
        // resetPlayer drops every subscription, which is why the subscription is made again after
        // it.
        resetPlayer();
        // The view stays attached, so keep listening for other feeds' videos.
        eventHelper.subscribe(EventId.ON_MOMENT_VIDEO_PAUSE, this);
    }

    /**
     * Reverses hideCover, except that the play count shows only when bindData gave it text.
     */
    private void showOverlay() {
        coverImage.setVisibility(VISIBLE);
        mMask.setVisibility(VISIBLE);
        mStart.setVisibility(VISIBLE);
        mTvTotalTime.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(mTvPlayTimes.getText())) {
            mTvPlayTimes.setVisibility(VISIBLE);
        }
    }

    /**
     * Of the lifecycle callbacks, only stop and complete change the view.
     */
    private void setPlayerListener() {
        mPlayerView.setControlListener(new LifecycleListener() {
            @Override
            public void onStart2() {

            }

            @Override
            public void onStop2() {
                // The view changes go through the main handler so they run on the UI thread. The
                // RESTART tag makes the next tap start playback again on the existing player.
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mStart.setTag(PlayState.RESTART);
                        showOverlay();
                    }
                });
            }

            @Override
            public void onPause2() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onComplete() {
                ContentVideoView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                    }
                }, 200);
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onReset() {
            }
        });
    }

    /**
     * The base width is half of the screen width minus 16 dp on each side, less one grid spacing.
     * Landscape videos wider than the base get the full width between the margins, and the height
     * keeps the video's aspect ratio; unknown dimensions fall back to a 9:16 portrait box. For a
     * 1080 px screen, 16 dp as 48 px and 6 px spacing, the base is (1080 - 96 - 6) / 2 = 489. A
     * 1920x1080 video becomes 984 x 553, and a 720x1280 video becomes 489 x 869.
     */
    private int[] computeVideoSize(int width, int height) {
        int contentWidth = DeviceInfoHelper.getScreenWidth(context) - FloatDensityUtil.dip2px(context, 16f) * 2;
        contentWidth = (int) ((contentWidth - context.getResources().getDimensionPixelSize(DimenRes.grid_image_spacing)) * 1.0
                / 2.0);
        double videoWidth = contentWidth;
        double videoHeight;
        if (width > 0 && height > 0) {
            if (width > height && width > contentWidth) {
                videoWidth = DeviceInfoHelper.getScreenWidth(context) - FloatDensityUtil.dip2px(context, 16f) * 2;
            }
            videoHeight = 1.0 * height * videoWidth / width;
        } else {
            videoHeight = 1.0 * videoWidth * 16 / 9;
        }
        int[] size = new int[2];
        size[0] = (int) videoWidth;
        size[1] = (int) videoHeight;
        return size;
    }

    /**
     * Applies the given state (START, RESTART or RESUME), then broadcasts ON_MOMENT_VIDEO_PAUSE
     * with this feed's id, so every other subscribed video view pauses while this one plays.
     */
    public void pausePlayback(PlayState state) {
        applyPlayState(state);
        EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE,
                Long.valueOf(feed.f_feedId));

    }

    /**
     * Keeps the dispatcher and registers this view for MSG_TEST; onMessage does nothing with it.
     */
    protected void bindCallback(MessageDispatcher presenter) {
        this.presenter = presenter;
        msgHelper = new MsgCallbackRegistry(presenter);
        msgHelper.register(MsgId.MSG_TEST, this);
    }

    /**
     * Must run before bindData, because it creates the comment config, the CommentItemFactory and
     * the SpanBuilder that bindData formats texts with. It also sets the first START tag.
     */
    @Override
    public void attach(Activity activity, MessageDispatcher presenter, ContextWrapper contextWrapper) {
        super.attach(activity, presenter, contextWrapper);
        bindCallback(presenter);
        interactionHelper = new FeedCommentConfig();
        interactionHelper.commentActionListener = contextWrapper.commentListener;
        videoPresenter = new CommentItemFactory(context, interactionHelper, null);
        textFormatter = new SpanBuilder(context, videoPresenter);
        mStart.setTag(PlayState.START);
    }

    /**
     * Acts only on pause broadcasts whose payload, a feed id, differs from this feed's id. On the
     * UI thread, a ready player is paused and tagged RESUME; a player that was started but is not
     * ready is tagged RESTART; the overlay is shown in every case.
     */
    @Override
    public void eventProc(EventId id, Object event) {
        switch (id) {
            case ON_MOMENT_VIDEO_PAUSE:
                if (((long) event) != feed.f_feedId) {
                    // 暂停
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayerView.isReady()) {
                                mPlayerView.pause();
                                mStart.setTag(PlayState.RESUME);
                            } else {
                                if (started) {
                                    mStart.setTag(PlayState.RESTART);
                                }
                            }
                            showOverlay();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void bindData(FeedItem feed) {
        VideoForm videoForm;
        // Binding the same feed id again only swaps the item reference, and leaves playback and
        // views as they are.
        if (this.feed != null && this.feed.f_feedId == feed.f_feedId) {
            this.feed = feed;
            return;
        }
        this.feed = feed;
        interactionHelper.setTimeRange(this.feed.f_feedId, this.feed.f_userId);
        mTvOuter.setOnClickListener(null);
        mTvInner.setOnClickListener(null);
        SpannableStringBuilder spannableOuter = null;
        SpannableStringBuilder spannable = null;
        // For a forward, the outer text is the forwarder's FeedTextHolder text, and the inner text
        // and video come from forwardFeed.
        if (feed.f_type == 7) {
            FeedTextHolder textData = (FeedTextHolder) feed.contentForm;
            spannableOuter = textFormatter.buildText(mTvOuter, textData.text, feed);
            if (!TextUtils.isEmpty(spannableOuter)) {
                mTvOuter.setVisibility(VISIBLE);
                // Above maxTextLength the text is cut and moreText appended; only then does the
                // outer text get a click handler.
                if (spannableOuter.length() > maxTextLength) {
                    spannableOuter.delete(maxTextLength, spannableOuter.length());
                    spannableOuter.append(moreText);
                    mTvOuter.setOnClickListener(this);
                }
                mTvOuter.setText(spannableOuter);
                mTvOuter.setMovementMethod(LinkMovementHelper.getInstance());
                // When momentIncomeType is 11, the text is also cut to three lines once laid out.
                if (contextWrapper.momentIncomeType == 11) {
                    clampTextLines(mTvOuter, spannableOuter);
                }
            } else {
                mTvOuter.setVisibility(GONE);
            }
            mCircleLabel.setFeedItem(feed.forwardFeed);

            // 原帖
            FeedItem forwardFeed = feed.forwardFeed;
            videoForm = (VideoForm) forwardFeed.contentForm;
            if (videoForm != null) {
                spannable = textFormatter.buildForwardText(mTvInner, videoForm.text, forwardFeed);
            }
            mInnerBkg.setBackground(context.getResources().getDrawable(DrawableRes3.forward_content_bg));
            int paddingV = context.getResources().getDimensionPixelSize(DimenRes.forward_content_padding);
            // Horizontal padding is a third of the vertical: 30 px vertical gives 10 px
            // horizontal.
            int paddingH = paddingV / 3;
            mInnerBkg.setPadding(paddingH, paddingV, paddingH, paddingV);
            mInnerBkg.setOnClickListener(this);
        } else {

            mTvOuter.setVisibility(GONE);
            videoForm = (VideoForm) feed.contentForm;
            if (videoForm != null) {
                spannable = textFormatter.buildText(mTvInner, videoForm.text, feed);
            }
            // The item's own video: the inner area has no padding or background.
            mInnerBkg.setPadding(0, 0, 0, 0);
            mInnerBkg.setBackground(null);
        }

        if (!TextUtils.isEmpty(spannable)) {
            mTvInner.setVisibility(VISIBLE);
            if (spannable.length() > maxTextLength) {
                spannable.delete(maxTextLength, spannable.length());
                spannable.append(moreText);
            }
            // Unlike the outer text, the inner text is clickable whenever it is shown.
            mTvInner.setOnClickListener(this);
            mTvInner.setText(spannable);
            mTvInner.setMovementMethod(LinkMovementHelper.getInstance());
            if (contextWrapper.momentIncomeType == 11) {
                clampTextLines(mTvInner, spannable);
            }
        } else {
            mTvInner.setText("");
            mTvInner.setVisibility(GONE);
        }

        // The previous feed's playback stops and the tag returns to START, so the next tap builds
        // the player for this feed.
        showOverlay();
        mPlayerView.stop();
        mStart.setTag(PlayState.START);
        started = false;
        // Without a VideoForm, the size, cover and time labels are not touched here.
        if (videoForm != null) {
            resizeVideo(videoForm.width, videoForm.height);
            ImageViewLoader.loadWithOptions(videoForm.thumbnail, coverImage, ConfigHolder.primaryConfig);
            // An empty playNum hides the play count, and showOverlay then keeps it hidden.
            if (!TextUtils.isEmpty(videoForm.playNum)) {
                mTvPlayTimes.setText(getResources().getString(StringIds.video_play_times, videoForm.playNum));
            } else {
                mTvPlayTimes.setText("");
                mTvPlayTimes.setVisibility(GONE);
            }
            mTvTotalTime.setText(MiscUtils.formatDuration(videoForm.duration));
        }
        super.bindData(feed);
    }

    /**
     * Subscribes each time the view is attached; resetPlayer, called on detach, removes the
     * subscription.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TLog.w(TAG, "onAttachedToWindow");
        eventHelper.subscribe(EventId.ON_MOMENT_VIDEO_PAUSE, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Outer text opens this feed; inner text goes to onFeedClicked.
        if (id == IdRes2.tv_outer) {
            openFeed(feed);
        } else if (id == IdRes2.tv_inner) {
            onFeedClicked(feed);
        } else if (id == IdRes2.video_start || id == IdRes2.video_container) {
            // For momentIncomeType 11 a tap opens the moment page instead of playing. Otherwise
            // the play button's tag picks the play state (the container carries none).
            if (contextWrapper.momentIncomeType == 11) {
                openMoment(feed.f_gameId, feed.f_feedId);
            } else {
                startPlayback(false, (PlayState) mStart.getTag());
                MomentEventReporter.reportEvent23404();
            }
        } else if (id == IdRes2.inner_bkg) {
            // 转发的文章
            if (feed.forwardFeed == null) {
                return;
            }
            // Reports a click for this feed, opens the forwarded moment, then notifies the content
            // click listener if one is set.
            BehaviorReporter.getInstance().reportBehavior(contextWrapper.gameId, feed, AppActionType.action_type_click);
            openMoment(feed.f_gameId, feed.forwardFeed.f_feedId);
            if (clickListener != null) {
                clickListener.onContentClick();
            }
        }
    }

    @Override
    public void onMessage(MsgId mid, Object args) {

    }

    /**
     * Leaving the window releases the player and unsubscribes, through resetPlayer.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TLog.d(TAG, "onDetachedFromWindow");
        resetPlayer();
    }

    /**
     * Acts only when the player exists but is not ready. It then applies the button's current
     * state through pausePlayback, which also broadcasts the pause to the other feeds.
     */
    public void resumeIfPaused() {
        if (mPlayerView == null || mPlayerView.isReady()) {
            return;
        }
        pausePlayback((PlayState) mStart.getTag());
    }

    /**
     * Handles the EVENT_POSITION result from VideoEvents, registered in openSimplePlayer. Inline
     * play seeks to the position and resumes; the position is 0 when the bundle lacks it.
     */
    @Override
    public void onResult(int action, int code, Bundle args) {
        if (action == VideoEvents.EVENT_POSITION) {
            if (args == null) {
                return;
            }
            long position = args.getLong("position", 0);
            mPlayerView.seekTo(position);
            mPlayerView.resume();
        }
    }

    /**
     * Colours the given term in both texts; an empty term changes nothing.
     */
    @Override
    public void onEvent(int color, String highlightText) {
        if (TextUtils.isEmpty(highlightText)) {
            return;
        }
        if (mTvInner != null) {
            highlightInner(color, highlightText);
        }
        if (mTvOuter != null) {
            highlightOuter(color, highlightText);
        }
    }

    /**
     * RESTART and START end muted; RESUME leaves the mute state as it was.
     */
    private void applyPlayState(PlayState state) {
        switch (state) {
            case RESTART:
                mStart.setVisibility(GONE);
                mPlayerView.startPlayback();
                mPlayerView.setMuted(true);
                break;
            case RESUME:
                mStart.setVisibility(GONE);
                mPlayerView.resume();
                break;
            // START builds the player: activity, listener, video type 3 and layout factory come
            // before createPlayer, and size and source come after it and before play2. play2 is
            // still called when the feed has no video form.
            case START:
                mPlayerView.setActivity(activity);
                setPlayerListener();
                mPlayerView.setVideoType(3);
                setupPlayerLayout();
                mPlayerView.createPlayer();
                VideoForm form = getVideoForm(feed);
                if (form != null) {
                    PlayInfo playInfo = form.playInfo;
                    resizeVideo(form.width, form.height);
                    bindPlayInfo(playInfo);
                }
                mStart.setVisibility(GONE);
                mPlayerView.play2();
                mPlayerView.setMuted(true);
                started = true;
            default:
                break;
        }
    }

    /**
     * Kept as the start button's tag. START builds and plays, RESTART replays after a stop, and
     * RESUME continues after another feed's pause.
     */
    enum PlayState {
        START, RESTART, RESUME
    }

    /**
     * Copies source, update URL, play URL, video id and rotation onto the player.
     */
    private void bindPlayInfo(PlayInfo playInfo) {
        mPlayerView.setSource(playInfo.source)
                .setUpdateUrl(playInfo.updateUrl)
                .setPlayUrl(playInfo.playUrl)
                .setVideoId(playInfo.vId)
                .setVideoRotation(playInfo.rotation);
    }
}
