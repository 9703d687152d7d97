/*
 * Shows one feed item's video with its text, a cover thumbnail and an inline player. The video is
 * the item's own, or for type 7 items the forwarded feed's. attach must run before bindData,
 * because it builds the comment config and span builder that bindData uses. The start button's tag
 * holds the PlayState the next tap applies. Taps go through switchPlayState, which starts, resumes
 * or restarts the player and then broadcasts ON_MOMENT_VIDEO_PAUSE, so other subscribed views
 * pause and show their cover. A control-layout callback hands the current position to the
 * full-screen player, and onResult takes the position back.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableRes3;
import bili.EventCenter;
import bili.EventSubscriptions;
import bili.FeedTextHolder;
import bili.GameEventListener;
import bili.FeedCommentConfig;
import bili.GameToolsManager;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.CommentItemFactory;
import bili.LayoutRes;
import bili.LifecycleListener;
import bili.LinkMovementHelper;
import bili.MessageDispatcher;
import bili.MiscUtils;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;
import bili.VideoEventListener;
import bili.SpanBuilder;
import bili.StringIds;
import bili.VideoEvents;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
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

public class ContentVideoView extends ContentBaseView<FeedItem> implements MsgEventListener, View.OnClickListener, VideoEventListener, GameEventListener {

    @BindView(IdRes2.video_layout)
    ViewGroup mLayout;
    @BindView(IdRes2.inner_bkg)
    ViewGroup mInnerBkg;
    @BindView(IdRes2.tv_outer)
    TextView mTvOuter;
    @BindView(IdRes2.tv_inner)
    TextView mTvInner;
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
     * Drawn over the player. showCover and hideCover show and hide it together with the mask, the
     * start button and both counters.
     */
    private ImageView coverImage;

    private Context context;
    private MsgCallbackRegistry msgHelper;
    private EventSubscriptions eventRegistry;
    private FeedItem feedItem;
    /**
     * Largest side allowed for the video box, in pixels. For example, with 100 px images and 10 px
     * gaps it is 3*100 + 2*10 = 320, and computeVideoSize never returns a side above it.
     */
    private int maxVideoSize;
    /**
     * Set once START has run for the current item. It decides forcePlay for full screen, and
     * whether a pause from another view leaves RESTART on the button. bindData clears it for a new
     * feed, and so does detaching.
     */
    private boolean playStarted = false;
    private SpanBuilder spanBuilder;
    private CommentItemFactory commentPresenter;
    private FeedCommentConfig commentController;

    public ContentVideoView(Context context) {
        super(context);

        this.context = context;
        // Holds the subscriptions made in onAttachedToWindow; onDetachedFromWindow drops them all
        // at once.
        eventRegistry = new EventSubscriptions();
        LayoutInflater.from(context).inflate(LayoutRes.content_video_view, this, true);
        ButterKnife.bind(this);
        mStart.setOnClickListener(this);
        maxVideoSize = context.getResources().getDimensionPixelSize(DimenRes.moment_image_size)*3+
                       context.getResources().getDimensionPixelSize(DimenRes.moment_image_gap)*2;

        // Added as a child of the player view and fills it. It shows a default drawable until
        // bindData loads the thumbnail.
        coverImage = new ImageView(context);
        coverImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setImageResource(DrawableRes3.video_cover_default);
        mPlayerView.addView(coverImage);
    }

    /**
     * START builds a fresh player each time. The activity, lifecycle listener, video type and
     * control-layout factory are set before createPlayer, and size and play info come from the
     * VideoForm before play. RESUME only continues the paused player. RESTART replays it from its
     * current setup without rebuilding it.
     */
    private void applyPlayState(PlayState state){
        switch (state){
            case START:
                mPlayerView.setActivity(activity);
                setPlayerListener();
                mPlayerView.setVideoType(3);
                initPlayerLayout();
                mPlayerView.createPlayer();
                VideoForm videoForm = getVideoForm(feedItem);
                // With no VideoForm the player still starts, but it gets no size or source here.
                if(videoForm != null){
                    PlayInfo playInfo = videoForm.playInfo;
                    setVideoSize(videoForm.width, videoForm.height);
                    bindPlayInfo(playInfo);
                }
                hideCover();
                mPlayerView.play();
                mPlayerView.startPlayback();
                mPlayerView.setForcePlay(true);
                playStarted = true;
                break;
            case RESUME:
                hideCover();
                mPlayerView.resume();
                break;
            case RESTART:
                hideCover();
                mPlayerView.restart();
                mPlayerView.startPlayback();
                mPlayerView.setForcePlay(true);
                break;
        }
    }
    private void setVideoSize(int width, int height) {
        // A missing or zero dimension keeps the current size, since computeVideoSize divides by
        // the height and uses the width/height ratio.
        if (width > 0 && height > 0) {
            int[] size = computeVideoSize(width, height);
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
            mLayoutParams.width = size[0];
            mLayoutParams.height = size[1];
            mLayout.setLayoutParams(mLayoutParams);
            RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
            playerLayoutParams.width = size[0];
            playerLayoutParams.height = size[1];
            mPlayerView.setLayoutParams(playerLayoutParams);
        }
    }

    /**
     * Every control layout the factory builds gets a callback that hands playback over to the
     * full-screen player.
     */
    private void initPlayerLayout(){
        PlayerView.LayoutFactory factory = new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo configVideo, VideoPlayer videoPlayer) {
                UIMomentSmallVideoLayout controlLayout = new UIMomentSmallVideoLayout(context, configVideo, videoPlayer);
                controlLayout.setCallback(new Callback() {
                    @Override
                    public void callback(Object... objects) {
                        try {
                            VideoForm videoForm = getVideoForm(feedItem);
                            // Returns quietly when the item has no VideoForm or no PlayInfo, and
                            // inline playback keeps running.
                            if(videoForm == null){
                                return;
                            }
                            PlayInfo playInfo = videoForm.playInfo;
                            if(playInfo == null){
                                return;
                            }
                            // Inline playback is paused before the launch; onResult later seeks
                            // and resumes it.
                            mPlayerView.pause();
                            // Registered so that onResult can take the position back from the
                            // full-screen player and resume from there.
                            VideoEvents.getInstance().addListener(ContentVideoView.this);
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("vid", playInfo.vId);
                            jsonObject.put("sIsUrl", playInfo.source);
                            jsonObject.put("playUrl", playInfo.playUrl);
                            // 1 only when START has already run for this item.
                            jsonObject.put("forcePlay", playStarted ? 1 : 0);
                            // The current inline position, so that full screen continues from
                            // where the inline video paused.
                            jsonObject.put("seekTo", mPlayerView.getPosition());
                            jsonObject.put("rotation", playInfo.rotation);
                            jsonObject.put("showShare", false);
                            jsonArray.put(jsonObject);
                            // 跳转到播发页
                            SimplePlayerActivity.start(
                                    ContentVideoView.this.context,
                                    0,
                                    videoForm.width,
                                    videoForm.height,
                                    jsonArray.toString());
                        }catch (JSONException e){
                            // A JSON failure is only printed, and nothing is launched.
                            e.printStackTrace();
                        }
                    }
                });
                return controlLayout;
            }
        };
        mPlayerView.setLayoutFactory(factory);
    }

    private void setPlayerListener(){
        mPlayerView.setControlListener(new LifecycleListener() {

            @Override
            public void onError() {
            }

            @Override
            public void onComplete() {
                // The cover is shown 200 ms after completion, not at once, and the next tap replays.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mStart.setTag(PlayState.RESTART);
                        showCover();
                    }
                }, 200);
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onStart2() {
            }

            @Override
            public void onStop2() {
                // Posted to the main handler so that the tag and the cover change on the main
                // thread, whichever thread calls onStop2.
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mStart.setTag(PlayState.RESTART);
                        showCover();
                    }
                });
            }

            @Override
            public void onPause2() {
            }
        });
    }


    @Override
    public void bindData(FeedItem item) {
        // Rebinding the same feed id only swaps in the new item. The text, cover and player state
        // stay as they are, so a playing video is not reset.
        if (this.feedItem != null && this.feedItem.f_feedId == item.f_feedId) {
            this.feedItem = item;
            return;
        }
        this.feedItem = item;
        // commentController is created in attach, so attach must run before the first bindData.
        commentController.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        // Both text views lose any listener from an earlier item. Each one gets a listener again
        // below only when its text is truncated.
        mTvOuter.setOnClickListener(null);
        mTvInner.setOnClickListener(null);

        VideoForm videoForm;
        SpannableStringBuilder text;
        // For type 7 items, the item's own text goes in the outer view, and the forwarded feed
        // supplies the video and the inner text.
        if (feedItem.f_type == 7) {
            FeedTextHolder contentForm = (FeedTextHolder) feedItem.contentForm;
            text = spanBuilder.buildText(mTvOuter, contentForm.text, feedItem);
            if (!TextUtils.isEmpty(text)) {
                mTvOuter.setVisibility(View.VISIBLE);
                // Text longer than maxTextLength is cut, the moreText marker is appended, and the
                // view becomes clickable to open the moment. For example, with a limit of 100, a
                // 140-character text keeps characters 0 to 99 and then the marker.
                if (text.length() > maxTextLength) {
                    text.delete(maxTextLength, text.length());
                    text.append(moreText);
                    mTvOuter.setOnClickListener(this);
                }
                mTvOuter.setText(text);
                mTvOuter.setMovementMethod(LinkMovementHelper.getInstance());
            } else {
                mTvOuter.setVisibility(View.GONE);
            }

            FeedItem forward = feedItem.forwardFeed;
            videoForm = (VideoForm) forward.contentForm;
            text = spanBuilder.buildForwardText(mTvInner, videoForm.text, forward);

            // The inner block gets the forward background, 4 dp of padding and a click that opens
            // the forwarded feed.
            mInnerBkg.setBackground(context.getResources().getDrawable(DrawableRes3.forward_inner_bkg));
            int padding = DensityUtil.dp2px(context, 4f);
            mInnerBkg.setPadding(padding, padding, padding, padding);
            mInnerBkg.setOnClickListener(this);
        } else {
            mTvOuter.setVisibility(View.GONE);
            videoForm = (VideoForm)item.contentForm;
            text = spanBuilder.buildText(mTvInner, videoForm.text, item);
            // Reset because a reused view may have shown a forward before.
            mInnerBkg.setPadding(0, 0, 0, 0);
            mInnerBkg.setBackground(null);
        }

        if (!TextUtils.isEmpty(text)) {
            mTvInner.setVisibility(View.VISIBLE);
            if (text.length() > maxTextLength) {
                text.delete(maxTextLength, text.length());
                text.append(moreText);
                mTvInner.setOnClickListener(this);
            }
            mTvInner.setText(text);
            mTvInner.setMovementMethod(LinkMovementHelper.getInstance());
        } else {
            mTvInner.setText("");
            mTvInner.setVisibility(View.GONE);
        }

        // A new feed always starts from the cover, with the player stopped, the button set to
        // START and playStarted cleared.
        showCover();
        mPlayerView.stop();
        mStart.setTag(PlayState.START);
        playStarted = false;
        setVideoSize(videoForm.width, videoForm.height);
        ImageViewLoader.loadWithOptions(videoForm.thumbnail, coverImage, ImageOptions.placeholderOptions);
        mTvPlayTimes.setText(getResources().getString(StringIds.play_times_format, videoForm.playNum));
        mTvTotalTime.setText(MiscUtils.formatDuration(videoForm.duration));
    }

    @Override
    public void attach(Activity activity, MessageDispatcher presenter, ContextWrapper contextWrapper) {
        super.attach(activity, presenter, contextWrapper);
        initMessageHelper(presenter);
        commentController = new FeedCommentConfig();
        commentController.commentActionListener = contextWrapper.commentListener;
        commentPresenter = new CommentItemFactory(context, commentController, null);
        spanBuilder = new SpanBuilder(context, commentPresenter);
        // The button starts in START, so the first tap builds the player.
        mStart.setTag(PlayState.START);
    }

    @Override
    public void onMessage(MsgId msgId, Object object) {

    }

    @Override
    public void eventProc(EventId eventId, Object object) {
        switch (eventId){
            case ON_MOMENT_VIDEO_PAUSE:
                long feedId = (Long)object;
                // The view that posted the event carries its own feed id and ignores it; every
                // other subscribed view reacts.
                if(feedId != feedItem.f_feedId){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A ready player is paused, and the next tap resumes it. A player that
                            // is not ready but had started gets RESTART. Otherwise the tag is left
                            // alone. The cover shows in every case.
                            if(mPlayerView.isReady()){
                                mPlayerView.pause();
                                mStart.setTag(PlayState.RESUME);
                            }else if(playStarted){
                                mStart.setTag(PlayState.RESTART);
                            }
                            showCover();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onResult(int action, int event, Bundle param) {
        // Only the position event is handled. The inline player seeks to the returned position and
        // resumes; a null bundle is ignored.
        if (action == VideoEvents.EVENT_POSITION) {
            if (param == null) {
                return;
            }
            long seekTo = param.getLong("position");
            mPlayerView.seekTo(seekTo);
            mPlayerView.resume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unsubscribeAll on detach, so only views that are in a window receive pause
        // broadcasts.
        eventRegistry.subscribe(EventId.ON_MOMENT_VIDEO_PAUSE, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.tv_outer) {
            openMoment(feedItem.f_gameId, feedItem.f_feedId);
        } else if (id == IdRes2.tv_inner) {
            int type = feedItem.f_type;
            // For type 7 the inner text belongs to the forwarded feed, so that feed's id is opened
            // instead of the item's own.
            long feedId = type != 7 ? feedItem.f_feedId : feedItem.forwardFeed.f_feedId;
            openMoment(feedItem.f_gameId, feedId);
        }
        else if(id == IdRes2.video_start){
            // The tag holds the state this tap applies; switchPlayState also tells the other views
            // to pause.
            PlayState playState = (PlayState)v.getTag();
            switchPlayState(playState);
        }else if(id == IdRes2.inner_bkg){
            // Without a forwarded feed the inner block opens nothing.
            if (feedItem.forwardFeed == null) {
                return;
            }
            openMoment(feedItem.f_gameId, feedItem.forwardFeed.f_feedId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window releases the player and resets the button to START, so coming back
        // needs a full START again.
        if(mPlayerView != null){
            showCover();
            mPlayerView.stop();
            mPlayerView.release();
            mStart.setTag(PlayState.START);
            playStarted = false;
        }

        if(eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
    }

    public void resumePlayback(){
        // Does nothing when the player is already ready. Otherwise it applies the button's state
        // as a tap would, including the pause broadcast.
        if(mPlayerView == null || mPlayerView.isReady()){
            return;
        }
        switchPlayState((PlayState)mStart.getTag());
    }

    protected void initMessageHelper(MessageDispatcher presenter) {
        this.presenter = presenter;
        msgHelper = new MsgCallbackRegistry(presenter);
        // Only MSG_TEST is registered, and onMessage does nothing with it.
        msgHelper.register(MsgId.MSG_TEST, this);
    }

    /**
     * Fits the video into a box whose area equals a maxSize-wide 16:9 frame (maxSize² × 9/16),
     * keeping the video's ratio, then caps the longer side at maxSize. With maxSize 300: 1920×1080
     * gives 300×168, and 1080×1920 gives 168×300. A 3:1 video first gives about 390×130, so the
     * width is capped and the result is 300×100. The values are truncated to int.
     */
    private int[] computeVideoSize(int width, int height){
        int maxSize = maxVideoSize;
        double ratio = width*1.0/height;
        double sMax = Math.sqrt(1.0*maxSize/16*9*maxSize/ratio);
        double wMax = ratio * sMax;
        if(wMax > sMax && wMax>maxSize){
            wMax = maxSize;
            sMax = wMax/ratio;
        }else if(wMax <= sMax && sMax > maxSize){
            sMax = maxSize;
            wMax = sMax * ratio;
        }
        return new int[]{(int)wMax, (int)sMax};
    }

    /**
     * Copies the PlayInfo's source, update URL, play URL, video id and rotation onto the player
     * through chained setters.
     */
    private void bindPlayInfo(PlayInfo playInfo){
        mPlayerView.setSource(playInfo.source)
                .setUpdateUrl(playInfo.updateUrl)
                .setPlayUrl(playInfo.playUrl)
                .setVideoId(playInfo.vId)
                .setVideoRotation(playInfo.rotation);
    }

    /**
     * Shows the cover, mask, start button and both counters. hideCover hides the same five views
     * while the video plays.
     */
    private void showCover() {
        coverImage.setVisibility(View.VISIBLE);
        mMask.setVisibility(View.VISIBLE);
        mStart.setVisibility(View.VISIBLE);
        mTvTotalTime.setVisibility(View.VISIBLE);
        mTvPlayTimes.setVisibility(View.VISIBLE);
    }

    private void hideCover() {
        coverImage.setVisibility(View.GONE);
        mMask.setVisibility(View.GONE);
        mStart.setVisibility(View.GONE);
        mTvTotalTime.setVisibility(View.GONE);
        mTvPlayTimes.setVisibility(View.GONE);
    }

    /**
     * For type 7, uses the forwarded feed's content when it is a VideoForm. Otherwise it uses the
     * item's own content, and returns null when neither is a VideoForm.
     */
    private VideoForm getVideoForm(FeedItem item){
        if(item == null){
            return null;
        }
        if(item.f_type == 7 && item.forwardFeed.contentForm instanceof VideoForm){
            return (VideoForm) item.forwardFeed.contentForm;
        }else if(item.contentForm instanceof VideoForm){
            return (VideoForm) item.contentForm;
        }
        return null;
    }

    /**
     * The state is applied first. Then the pause event carries this feed id so every other video
     * view shows its cover.
     */
    public void switchPlayState(PlayState state){
        applyPlayState(state);
        EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, feedItem.f_feedId);
    }

    /**
     * Values stored as the start button's tag. START builds and plays a new player, RESUME
     * continues a paused one, and RESTART replays after completion or a stop.
     */
    public enum PlayState {
        START, RESTART, RESUME
    }
}
