/*
 * Plays an article's inline video inside a feed item, with a cover image and a start button shown
 * over the player. The constructor inflates the layout, gives PlayerView a listener and a custom
 * layout, creates the player and stacks coverView on it. attach tags the start button with START,
 * and bindVideo resets the state and loads the thumbnail for each item. A click applies the tagged
 * PlayState and broadcasts ON_ARTICLE_VIDEO_PAUSE with this item's id so the other article videos
 * pause, while the custom layout's callback hands playback to a full-screen player whose seek
 * result comes back through onResult.
 */
package com.tencent.gamehelper.ui.moment.section;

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
import bili.EventSubscriptions;
import bili.FeedEntry;
import bili.GameEventListener;
import bili.IdRes2;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.LayoutRes;
import bili.LifecycleListener;
import bili.AppContext;
import bili.EventCenter;
import bili.VideoEventListener;
import bili.VideoEvents;
import bili.VideoMessage;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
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

/**
 * 主要属性：
 * - 绑定的view
 * 主要方法：
 * - 做什么: bind数据，能刷UI
 */
public class ArticleVideoView extends ArticleBaseView implements View.OnClickListener, VideoEventListener, GameEventListener {

    @BindView(IdRes2.article_video_layout)
    ViewGroup mLayout;
    @BindView(IdRes2.article_video_player)
    PlayerView mPlayerView;
    @BindView(IdRes2.article_video_start)
    ImageView mStartView;
    /**
     * Set by bindVideo; read by the START state and by the full-screen callback.
     */
    private VideoMessage videoInfo;
    private int contentWidth;
    /**
     * Holds the ON_ARTICLE_VIDEO_PAUSE subscription from window attach until window detach.
     */
    private EventSubscriptions eventSubscriber = new EventSubscriptions();
    private FeedItem feedItem;
    /**
     * bindingInfo.id identifies this item in pause broadcasts, so it must be bound before a click
     * or a broadcast arrives.
     */
    private FeedEntry bindingInfo;
    private ImageView coverView;
    /**
     * Set by START and cleared by bindVideo and by detach. It decides whether a stop or an outside
     * pause retags the button as RESTART, and it is passed on to the full-screen player.
     */
    private boolean forcePlay; // 是否已经播放过了

    public ArticleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.v3_moment_article_video_view, this, true);
        ButterKnife.bind(this);

        int shortSideEdge = context.getResources().getDimensionPixelSize(DimenRes.short_side_edge);
        int dividerSize = context.getResources().getDimensionPixelSize(DimenRes.divider_size);
        // The width comes from the DeviceInfoHelper.getNavigationBarHeight value minus the divider
        // and both side edges; every size in updateSize derives from it.
        contentWidth = DeviceInfoHelper.getNavigationBarHeight(context) - dividerSize - shortSideEdge * 2;

        // 初始化播放控件
        mPlayerView.setActivity(activity);
        setupPlayerListener();

        //设置视频业务类型
        mPlayerView.setVideoType(3);

        setupPlayerLayout();

        mPlayerView.createPlayer();

        mStartView.setOnClickListener(this);

        coverView = new ImageView(getContext());
        // MATCH_PARENT fills the player until updateSize sets explicit pixel sizes.
        coverView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added last, coverView sits above the player children added before it; showCover and
        // hideCover toggle it together with the start button.
        mPlayerView.addView(coverView);
    }

    /**
     * 更换播放控件UI布局，可选默认布局，没有特殊处理的话，可以跳过。
     */
    private void setupPlayerLayout() {
        // The factory returns a UIMomentSmallVideoLayout whose callback opens the full-screen
        // player for the current videoInfo.
        PlayerView.LayoutFactory mLayoutFactory = new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo uiConfig, VideoPlayer iVideoController) {
                UIMomentSmallVideoLayout layout = new UIMomentSmallVideoLayout(context, uiConfig, iVideoController);
                layout.setCallback(new Callback() {
                    @Override
                    public void callback(Object... objects) {
                        try {
                            // Nothing happens until bindVideo has supplied a video that carries
                            // play info.
                            if (videoInfo == null) {
                                return;
                            }
                            PlayInfo playInfo = videoInfo.playInfo;
                            if (playInfo == null) {
                                return;
                            }
                            // 退出时暂停播放
                            mPlayerView.pause();
                            // Registers this view so seek results from the full-screen player come
                            // back through onResult.
                            VideoEvents.getInstance().addListener(ArticleVideoView.this);
                            // The full-screen player receives a one-element JSON array holding the
                            // source fields, forcePlay as 1 or 0, the current position as seekTo,
                            // and sharing turned off.
                            JSONArray array = new JSONArray();
                            JSONObject obj = new JSONObject();
                            obj.put("vid", playInfo.vId);
                            obj.put("sIsUrl", playInfo.source);
                            obj.put("playUrl", playInfo.playUrl);
                            obj.put("forcePlay", forcePlay ? 1 : 0);
                            obj.put("seekTo", mPlayerView.getPosition());
                            obj.put("rotation", playInfo.rotation);
                            obj.put("showShare", false);
                            array.put(obj);
                            // The video's own width and height are passed along with the JSON
                            // string; a JSONException raised while building it is only printed.
                            SimplePlayerActivity.start(activity, 0, videoInfo.width, videoInfo.height, array.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return layout;
            }
        };
        mPlayerView.setLayoutFactory(mLayoutFactory);
    }

    /**
     * 设置播放状态回调，可选
     */
    private void setupPlayerListener() {
        mPlayerView.setControlListener(new LifecycleListener() {
            @Override
            public void onStop2() {

                // The stop handling is posted to the main handler, so its view changes run on the
                // UI thread.
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // After a stop of a video that has played, the next tap restarts playback
                        // instead of reloading the source.
                        if (forcePlay) {
                            mStartView.setTag(ContentVideoView.PlayState.RESTART);
                        }
                        showCover();
                    }
                });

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
            public void onPrepared() {
            }

            @Override
            public void onComplete() {
                // After completion, the cover and start button are hidden 200 ms later through the
                // view's own postDelayed.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                    }
                }, 200);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Copies the play info's source, update URL, play URL, id and rotation onto the player through
     * its chained setters; START calls this before play2.
     */
    private void loadPlayInfo(PlayInfo playInfo) {
        mPlayerView.setSource(playInfo.source)
                .setUpdateUrl(playInfo.updateUrl)
                .setPlayUrl(playInfo.playUrl)
                .setVideoId(playInfo.vId)
                .setVideoRotation(playInfo.rotation);
    }

    private void updateSize(int originWidth, int originHeight) {
        // Zero dimensions skip the resize, which avoids a division by zero and keeps the previous
        // sizes.
        if (originWidth == 0 || originHeight == 0) {
            return;
        }
        // Example: a 1280x720 video with contentWidth 1000 gives 720 / 1280 * 1000 = 562.5,
        // truncated to 562 px. The outer layout, the player and the cover all get this height, and
        // the last two also get contentWidth as their width.
        int displayHeight = (int) ((float) originHeight * 1f / originWidth * contentWidth);
        ViewGroup.LayoutParams params = mLayout.getLayoutParams();
        params.height = displayHeight;
        mLayout.setLayoutParams(params);

        ViewGroup.LayoutParams playerParams = mPlayerView.getLayoutParams();
        playerParams.width = contentWidth;
        playerParams.height = displayHeight;
        mPlayerView.setLayoutParams(playerParams);

        ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
        coverParams.width = contentWidth;
        coverParams.height = displayHeight;
        coverView.setLayoutParams(coverParams);
    }

    private void showCover() {
        coverView.setVisibility(VISIBLE);
        mStartView.setVisibility(VISIBLE);
    }

    private void hideCover() {
        coverView.setVisibility(GONE);
        mStartView.setVisibility(GONE);
    }

    /**
     * Applies the state the start button was tagged with; a null state makes the switch throw
     * NullPointerException.
     */
    private void handleState(ContentVideoView.PlayState state) {
        switch (state) {
            case START:
                // START needs videoInfo from bindVideo. It loads the source, plays it, unmutes it
                // and sets forcePlay.
                PlayInfo playInfo = videoInfo.playInfo;
                updateSize(videoInfo.width, videoInfo.height);
                mStartView.setVisibility(View.GONE);
                loadPlayInfo(playInfo);
                mPlayerView.play2();
                mPlayerView.setMuted(false);
                forcePlay = true;
                break;
            // RESUME is tagged after another video's broadcast paused a ready player, and it calls
            // resume.
            case RESUME:
                mStartView.setVisibility(GONE);
                mPlayerView.resume();
                break;
            // RESTART is tagged after a stop or an outside pause once the video has played; it
            // restarts playback muted, unlike START.
            case RESTART:
                mStartView.setVisibility(GONE);
                mPlayerView.startPlayback();
                mPlayerView.setMuted(true);
                break;
        }
    }

    @Override
    public void attach(Activity activity, ContextWrapper contextWrapper) {
        super.attach(activity, contextWrapper);
        // Each attach resets the button to START, the tag that onClick reads.
        mStartView.setTag(ContentVideoView.PlayState.START);
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_ARTICLE_VIDEO_PAUSE:
                // 只处理其他播放事件，不处理自己的
                if ((long) param != bindingInfo.id) {
                    // The view work goes through runOnUiThread, which needs the activity set by
                    // attach.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A ready player is paused and resumes on the next tap. A player that
                            // is not ready but has already played restarts on the next tap.
                            // Otherwise the tag is left unchanged, and the cover is shown in every
                            // case.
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
    public void onResult(int what, int arg1, Bundle data) {
        // Only EVENT_POSITION is handled: the player seeks to the full-screen player's last
        // position and resumes inline, and a missing Bundle is ignored.
        if (what == VideoEvents.EVENT_POSITION) {
            if (data == null) {
                return;
            }
            long pos = data.getLong("position");
            mPlayerView.seekTo(pos);
            mPlayerView.resume();
        }
    }

    /**
     * Applies the state locally, then broadcasts this view's id. Other
     * article videos show their cover, and this view ignores its own broadcast.
     */
    public void onPlayStateChanged(ContentVideoView.PlayState playState) {
        handleState(playState);
        EventCenter.getInstance().postEventWithData(EventId.ON_ARTICLE_VIDEO_PAUSE, bindingInfo.id);
    }

    public void bindVideo(FeedItem feedItem, FeedEntry bindingInfo) {
        this.feedItem = feedItem;
        this.bindingInfo = bindingInfo;
        videoInfo = (VideoMessage) bindingInfo.data;
        // No data or no thumbnail URL hides the section and leaves the player as it was.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.thumbUrl)) {
            setVisibility(GONE);
        } else {
            // A recycled view is fully reset here: cover shown, player stopped, button back to
            // START and forcePlay cleared.
            setVisibility(VISIBLE);
            // 刷新封面的方法
            showCover();
            mPlayerView.stop();
            mStartView.setTag(ContentVideoView.PlayState.START);
            forcePlay = false;
            updateSize(videoInfo.width, videoInfo.height);
            ImageViewLoader.loadWithOptions(videoInfo.thumbUrl, coverView, ImageOptions.placeholderOptions);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing here and unsubscribing in onDetachedFromWindow limits pause broadcasts to
        // while the view is in a window.
        eventSubscriber.subscribe(EventId.ON_ARTICLE_VIDEO_PAUSE, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.article_video_start) {
            // The tag was set by attach, bindVideo, a stop or a broadcast; onPlayStateChanged
            // applies it and then notifies the other videos.
            ContentVideoView.PlayState playState = (ContentVideoView.PlayState) v.getTag();
            onPlayStateChanged(playState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the player is stopped and released, and the view returns to its unplayed state
        // so playback does not go on off screen.
        if (mPlayerView != null) {
            showCover();
            mPlayerView.stop();
            mPlayerView.release();
            mStartView.setTag(ContentVideoView.PlayState.START);
            forcePlay = false;
        }
        if (eventSubscriber != null) {
            eventSubscriber.unsubscribeAll();
        }
    }

    public enum PlayState {
        START,
        RESTART, // 运行过程中播放被暂停了，再次点一下就恢复
        RESUME // 播放被其他播放打断，返回时切换到播放状态
    }

}
