/*
 * Plays an article video inline in a feed row, with a cover image and a start button over a
 * PlayerView until the user taps start. The start button's tag holds the next PlayState. bindData,
 * attach, the player listener, the pause event and detach each rewrite that tag, and onClick
 * applies whatever state it holds. A tap posts ON_ARTICLE_VIDEO_PAUSE with this entry's id, and
 * every attached instance with a different id pauses and shows its cover. The small layout's
 * callback hands the video to SimplePlayerActivity, and onResult seeks the inline player to the
 * position reported back.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bili.DeviceInfoHelper;
import bili.DimenRes;
import bili.EventCenter;
import bili.EventSubscriptions;
import bili.FeedEntry;
import bili.GameEventListener;
import bili.IdRes2;
import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.LayoutRes;
import bili.LifecycleListener;
import bili.AppContext;
import bili.VideoEventListener;
import bili.VideoEvents;
import bili.VideoMessage;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.section.ArticleBaseView;
import com.tencent.gamehelper.ui.moment.section.ContentVideoView;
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

public class ArticleVideoView extends ArticleBaseView implements View.OnClickListener, VideoEventListener, GameEventListener {
    @BindView(IdRes2.video_layout)
    ViewGroup mLayout;
    @BindView(IdRes2.video_player)
    PlayerView mPlayerView;
    @BindView(IdRes2.video_start)
    ImageView mStartView;
    private ImageView coverView;
    private FeedEntry feedEntry;
    private FeedItem feedItem;
    private VideoMessage videoData;
    private int contentWidth;
    /**
     * START sets this, and bind and detach clear it. It is sent to the full player as 1 or 0, and
     * it decides whether a player that is not ready gets RESTART when another video starts.
     */
    private boolean forcePlay;
    /**
     * Subscribed when the view attaches to the window and emptied on detach, so only on-screen
     * views react to pause events.
     */
    private EventSubscriptions eventSubscription = new EventSubscriptions();

    public ArticleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LayoutRes.article_video_view, this, true);
        ButterKnife.bind(this);

        int horizontalMargin = context.getResources().getDimensionPixelSize(DimenRes.content_margin);
        int maxImageWidth = context.getResources().getDimensionPixelSize(DimenRes.content_indent);
        // contentWidth is the value from DeviceInfoHelper.getNavigationBarHeight minus the content
        // indent and two margins. For example, 1080 - 60 - 32 = 988 px.
        int screenWidth = DeviceInfoHelper.getNavigationBarHeight(context);
        contentWidth = (screenWidth - maxImageWidth - horizontalMargin * 2);
        // The control listener, video type 3 and the layout factory are all set on the player
        // before createPlayer is called.
        mPlayerView.setActivity(activity);
        setupPlayerListener();
        mPlayerView.setVideoType(3);

        setLayoutFactory();

        mPlayerView.createPlayer();
        mStartView.setOnClickListener(this);
        // The cover is appended as a child of PlayerView, filling it with center crop. It is drawn
        // above the earlier children, so it hides the video until hideCover runs.
        coverView = new ImageView(getContext());
        coverView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPlayerView.addView(coverView);
    }

    private void setLayoutFactory() {
        PlayerView.LayoutFactory layoutFactory = new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo configVideo, VideoPlayer player) {
                UIMomentSmallVideoLayout layout = new UIMomentSmallVideoLayout(context, configVideo, player);
                // opens the video in the full player, continuing from the current position
                layout.setCallback(new Callback() {
                    @Override
                    public void callback(Object... args) {
                        try {
                            // Without video data or a PlayInfo the tap does nothing, and the
                            // inline player keeps its state.
                            if (videoData == null) {
                                return;
                            }
                            PlayInfo playInfo = videoData.playInfo;
                            if (playInfo == null) {
                                return;
                            }
                            // The inline player is paused before its position is read for seekTo.
                            // Registering as a VideoEvents listener lets onResult receive the
                            // returned position.
                            mPlayerView.pause();
                            VideoEvents.getInstance().addListener(ArticleVideoView.this);

                            // The full player receives a one-element JSON array in which forcePlay
                            // is encoded as 1 or 0 and showShare is always false.
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("vid", playInfo.vId);
                            jsonObject.put("sIsUrl", playInfo.source);
                            jsonObject.put("playUrl", playInfo.playUrl);
                            jsonObject.put("forcePlay", forcePlay ? 1 : 0);
                            jsonObject.put("seekTo", mPlayerView.getPosition());
                            jsonObject.put("rotation", playInfo.rotation);
                            jsonObject.put("showShare", false);
                            jsonArray.put(jsonObject);

                            SimplePlayerActivity.start(activity, 0, videoData.width, videoData.height, jsonArray.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return layout;
            }
        };
        mPlayerView.setLayoutFactory(layoutFactory);
    }

    private void showCover() {
        coverView.setVisibility(VISIBLE);
        mStartView.setVisibility(VISIBLE);
    }

    private void setupPlayerListener() {
        mPlayerView.setControlListener(new LifecycleListener() {
            @Override
            public void onStop2() {
                // Posting to the main handler queues the view changes on the main thread. The
                // RESTART tag makes the next tap replay without reloading the source.
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mStartView.setTag(ContentVideoView.PlayState.RESTART);
                        showCover();
                    }
                });
            }

            @Override
            public void onComplete() {
                // View.postDelayed runs the hide on the UI thread 200 ms after completion.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                    }
                }, 200);
            }

            // The remaining callbacks do nothing here.
            @Override
            public void onPrepared() {
            }

            @Override
            public void onStart2() {
            }

            @Override
            public void onPause2() {
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onError() {
            }
        });
    }

    private void loadVideo(PlayInfo playInfo) {
        // This only sets the source fields; playback begins with play2 in applyPlayState.
        mPlayerView
                .setSource(playInfo.source)
                .setUpdateUrl(playInfo.updateUrl)
                .setPlayUrl(playInfo.playUrl)
                .setVideoId(playInfo.vId)
                .setVideoRotation(playInfo.rotation);
    }

    private void updateVideoSize(int width, int height) {
        // A zero dimension would give an infinite or zero ratio, so the sizes from the previous
        // bind stay.
        if (width == 0 || height == 0) {
            return;
        }
        // Example: 1280x720 gives 0.5625, and a contentWidth of 988 gives a height of (int)555.75
        // = 555. The outer layout gets only the height, while the player and the cover get both
        // width and height.
        float aspectRatio = 1.f * height / width;
        int videoHeight = (int) (contentWidth * aspectRatio);
        ViewGroup.LayoutParams layoutParams = mLayout.getLayoutParams();
        layoutParams.height = videoHeight;
        mLayout.setLayoutParams(layoutParams);

        layoutParams = mPlayerView.getLayoutParams();
        layoutParams.width = contentWidth;
        layoutParams.height = videoHeight;
        mPlayerView.setLayoutParams(layoutParams);

        layoutParams = coverView.getLayoutParams();
        layoutParams.width = contentWidth;
        layoutParams.height = videoHeight;
        coverView.setLayoutParams(layoutParams);
    }

    private void hideCover() {
        coverView.setVisibility(GONE);
        mStartView.setVisibility(GONE);
    }

    private void applyPlayState(ContentVideoView.PlayState playState) {
        switch (playState) {
            case START: {
                // START reads this.videoData and its playInfo, so it relies on bindData having
                // stored a VideoMessage. It resizes, loads and plays unmuted, then marks
                // forcePlay.
                VideoMessage videoData = this.videoData;
                PlayInfo playInfo = videoData.playInfo;
                updateVideoSize(videoData.width, videoData.height);
                mStartView.setVisibility(GONE);
                loadVideo(playInfo);
                mPlayerView.play2();
                mPlayerView.setMuted(false);
                forcePlay = true;
            }
            break;
            case RESTART:
                // RESTART replays without reloading the source and mutes it, unlike
                // START.
                mStartView.setVisibility(GONE);
                mPlayerView.startPlayback();
                mPlayerView.setMuted(true);
                break;
            // RESUME continues the paused player without reloading the source or changing mute.
            case RESUME:
                mStartView.setVisibility(GONE);
                mPlayerView.resume();
                break;
            default:
                break;
        }
    }

    @Override
    public void attach(Activity activity, ContextWrapper contextWrapper) {
        super.attach(activity, contextWrapper);
        // Each attach resets the next tap to START, the full load-and-play path.
        mStartView.setTag(ContentVideoView.PlayState.START);
    }

    @Override
    public void eventProc(EventId id, Object object) {
        switch (id) {
            case ON_ARTICLE_VIDEO_PAUSE:
                // another article video started playing: show this one's cover again
                long videoFeedId = (long) object;
                // The view that posted the event receives it too and ignores it through this id
                // check.
                if (videoFeedId != feedEntry.id) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A ready player is paused and tagged RESUME, and a player that is not
                            // ready but has been started gets RESTART. Otherwise the tag stays as
                            // it is, for example START after a fresh bind; the cover is shown in
                            // every case.
                            if (mPlayerView.isReady()) {
                                mPlayerView.pause();
                                mStartView.setTag(ContentVideoView.PlayState.RESUME);
                            } else if (forcePlay) {
                                mStartView.setTag(ContentVideoView.PlayState.RESTART);
                            }
                            showCover();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Bundle data) {
        // Only the position result is handled: the inline player jumps to the returned position
        // and resumes.
        if (requestCode == VideoEvents.EVENT_POSITION) {
            if (data == null) {
                return;
            }
            long startPos = data.getLong("position");
            mPlayerView.seekTo(startPos);
            mPlayerView.resume();
        }
    }

    /**
     * The broadcast follows the state change and carries feedEntry.id, so a tap needs an earlier
     * bindData.
     */
    public void changePlayState(ContentVideoView.PlayState playState) {
        applyPlayState(playState);
        EventCenter.getInstance().postEventWithData(EventId.ON_ARTICLE_VIDEO_PAUSE, feedEntry.id);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventSubscription.subscribe(EventId.ON_ARTICLE_VIDEO_PAUSE, this);
    }

    @Override
    public void onClick(View view) {
        // Only the start button is handled, and the tag set elsewhere in this class chooses the
        // state.
        if (view.getId() != IdRes2.video_start) {
            return;
        }
        changePlayState((ContentVideoView.PlayState) view.getTag());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mPlayerView is null once the binding's unbind has run. Otherwise the view is reset to
        // the state a fresh bind gives: cover shown, player stopped, tag START and forcePlay
        // false.
        if (mPlayerView != null) {
            showCover();
            mPlayerView.stop();
            mStartView.setTag(ContentVideoView.PlayState.START);
            forcePlay = false;
        }
        if (eventSubscription != null) {
            eventSubscription.unsubscribeAll();
        }
    }

    public void bindData(FeedItem feedItem, FeedEntry feedEntry) {
        this.feedItem = feedItem;
        // The entry and its data are stored before the visibility check, so feedEntry.id is
        // current even for a hidden view.
        this.feedEntry = feedEntry;
        VideoMessage videoData = (VideoMessage) feedEntry.data;
        this.videoData = videoData;
        if (videoData == null || TextUtils.isEmpty(videoData.thumbUrl)) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        // A reused row is reset before the new entry shows: the cover is visible, the previous
        // video is stopped and the next tap starts fresh.
        showCover();
        mPlayerView.stop();
        mStartView.setTag(ContentVideoView.PlayState.START);
        forcePlay = false;
        updateVideoSize(videoData.width, videoData.height);
        // The thumbnail is loaded into the cover view, not into the player.
        ImageViewLoader.loadWithOptions(videoData.thumbUrl, coverView, ImageOptions.placeholderOptions);
    }

    public enum PlayState {
        START,
        RESTART,
        RESUME
    }
}
