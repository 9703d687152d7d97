/*
 * Builds the full-screen overlay of a video player. It has top and bottom bars with a danmaku mode
 * button, an online count, and quality and route labels, plus a danmaku view and a container for
 * pop-up panels. The constructor inflates the layout, binds the labelled views, sends clicks to
 * this class, builds the danmaku controller and fills text from the ConfigVideo. Clicks on the
 * speak, source and route controls go through showPanel, which swaps one panel into the container.
 * Danmaku text arrives through the Player from getPlayerCallback. config is shared state:
 * setDanmuMode writes danmuMode back into it, and bind replaces it without redrawing.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.DrawableRes2;
import bili.IdRes;
import bili.NetEndListener;
import bili.VideoPlayerListener;
import bili.Player;
import bili.ResourceIds5;
import bili.StringIds;
import bili.VideoPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

/**
 * 视频信息层：全屏模式
 */
public class InfoUIFullLayout extends UIBaseLayout implements View.OnClickListener {
    /**
     * Context handed on to the panels that showPanel creates.
     */
    private Context context;
    /**
     * Player this overlay registers its listener on and hands to each panel; the constructor
     * dereferences it, so it must not be null.
     */
    private VideoPlayer controller;
    @BindView(IdRes.danmuBtn)
    ImageView mIvDanmu;
    @BindView(IdRes.onlineText)
    TextView mTvOnline;
    @BindView(IdRes.sourceText)
    TextView mTvSource;
    @BindView(IdRes.routeText)
    TextView mTvRoute;
    /**
     * Created in the constructor and set to null by initViews, after which the null checks in
     * playerCallback skip pause, resume and release.
     */
    private DanmakuController danmaku;
    /**
     * Never null after construction: a null argument is replaced by ConfigVideo.newInstance(), and
     * bind ignores null.
     */
    private ConfigVideo config;
    @BindView(IdRes.titleText)
    TextView mTvTitle;
    /**
     * Starts as VideoPresenter.DEFAULT so clicks have a target before setPresenter is called.
     */
    private VideoPresenter presenter = VideoPresenter.DEFAULT;

    public InfoUIFullLayout(Context context, ConfigVideo config, VideoPlayer controller) {
        super(context);
        this.context = context;
        this.config = config;
        if (config == null) {
            this.config = ConfigVideo.newInstance();
        }
        this.controller = controller;
        // controllerListener is already assigned here, because field initializers run right after
        // super(context) returns and before this body.
        controller.setErrorListener(controllerListener);

        LayoutInflater.from(context).inflate(ResourceIds5.infoFullLayout, this, true);
        // Must follow the inflate call, since it fills the @BindView fields from the views just
        // added to this layout.
        ButterKnife.bind(this);

        //操作栏点击处理
        findViewById(IdRes.backBtn).setOnClickListener(this);
        findViewById(IdRes.speakBtn).setOnClickListener(this);
        findViewById(IdRes.shareBtn).setOnClickListener(this);
        // The two bars get this listener so that onClick consumes taps on empty bar space without
        // opening a panel.
        findViewById(IdRes.fullTopBar).setOnClickListener(this);
        findViewById(IdRes.fullBottomBar).setOnClickListener(this);

        mIvDanmu.setOnClickListener(this);
        mTvOnline.setOnClickListener(this);
        mTvSource.setOnClickListener(this);
        mTvRoute.setOnClickListener(this);

        // A zero f_source hides the route label, so the route panel cannot be opened from it.
        if (this.config.f_source == 0){
            mTvRoute.setVisibility(View.GONE);
        }


        //弹幕处理
        DanmakuView danmakuView = findViewById(IdRes.danmakuView);
        DanmakuController.Builder builder = new DanmakuController.Builder(danmakuView, this.config);
        danmaku = builder.build();

        danmaku.setup();
        // Despite its name this tears nothing down: it fills the title, online count and share
        // button from config.
        onDestroy();

        // Applies the stored mode so the danmaku area height, button icon and line limit match
        // config before first display.
        setDanmuMode(this.config.danmuMode);
        updateQualityText(this.config.quality);

        if (!this.config.showShare)
            findViewById(IdRes.shareBtn).setVisibility(View.GONE);
    }

    /**
     * Feeds danmaku into the view. active starts true, and pause clears it so play drops text
     * until resume sets it again; release leaves the flag unchanged.
     */
    private Player playerCallback = new Player() {
        private boolean active = true;

        @Override
        public void play(String text, int colorType) {
            if (!active)
                return;
            danmaku.addDanmaku(text, colorType);
        }

        @Override
        public void pause() {
            if (danmaku != null)
                danmaku.pause();
            active = false;
        }

        @Override
        public void resume() {
            if (danmaku != null)
                danmaku.resume();
            active = true;
        }

        @Override
        public void release() {
            if (danmaku != null)
                danmaku.release();
        }
    };

    /**
     * Only onPause does work. It re-reads config.quality and posts the label refresh through the
     * handler inherited from UIBaseLayout, so the view change runs from that handler's queue
     * instead of inside the callback.
     */
    private VideoPlayerListener controllerListener = new VideoPlayerListener() {



        @Override
        public void onCompletion() {

        }

        @Override
        public void onError(int code, String msg) {
        }

        @Override
        public void onSourceChanged(String quality) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateQualityText(config.quality);
                }
            });
        }
    };

    /**
     * 画质更新
     */
    private void updateQualityText(String quality) {
        // The binding's unbind sets this field to null, so a late call from the posted runnable
        // stops here.
        if (mTvSource == null){
            return;
        }
        List<String> subtitles = controller.getSubtitles(quality);
        // The label is hidden when the player has no subtitles for this quality or
        // config.qualityList is empty; otherwise it shows the first subtitle. The emptiness check
        // reads config, not the argument.
        if (subtitles == null || config.qualityList.size() < 1){
            mTvSource.setVisibility(View.GONE);
        } else {
            mTvSource.setVisibility(View.VISIBLE);
            mTvSource.setText(subtitles.get(0));
        }
    }

    /**
     * Maps a mode to danmaku height, button icon and maxLines (-1 instead of the default 2). Mode
     * 1 uses the full screen height; mode 2 uses half, e.g. 1080 becomes 540. Mode 3 keeps the
     * full height with 2 lines and the half icon. Mode 0 and any other value get height 0, with
     * the off icon only for 0, so resIds stays 0 for unknown modes.
     */
    private void setDanmuMode(int danmuMode) {
        DanmakuView danmuView = findViewById(IdRes.danmakuView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) danmuView.getLayoutParams();
        int height = DeviceUtils.getScreenHeight(getContext());
        int resIds = 0;
        int maxLines = 2;
        // Stored before the mode is applied, so toggleDanmuMode and later reads of config see the
        // new mode.
        config.danmuMode = danmuMode;
        if (danmuMode == 1) {
            resIds = DrawableRes2.danmuModeFull;
            maxLines = -1;
        } else if (danmuMode == 2) {
            resIds = DrawableRes2.danmuModeHalf;
            height /= 2;
            maxLines = -1;
        } else if (danmuMode == 3) {
            resIds = DrawableRes2.danmuModeHalf;
        } else {
            if (danmuMode == 0) {
                resIds = DrawableRes2.danmuModeOff;
            }
            height = 0;
            maxLines = -1;
        }
        params.height = height;
        ImageView danmuBtn = mIvDanmu;
        danmuView.setLayoutParams(params);
        danmuBtn.setImageResource(resIds);

        danmaku.setMaxLines(maxLines);
    }

    /**
     * Top bar's measured height, used as the slide distance and panel offset; View.getHeight is 0
     * until the bar has been laid out.
     */
    private int getBottomBarHeight() {
        return findViewById(IdRes.fullTopBar).getHeight();
    }

    /**
     * Ignored while the inherited animating flag is set. Builds at most one panel for the clicked
     * id, then empties the container and adds the panel. An id matching none of the three
     * branches, such as the online label, just clears the container.
     */
    private void showPanel(int panelId) {
        if (animating)
            return;
        BasicView view = null;
        if (panelId == IdRes.speakBtn) {
            view = new SpeakView(context, controller);
            // Only the speak branch also calls the inherited toggle.
            toggle();
        } else if (panelId == IdRes.sourceText) {
            // Flips the label's highlight on each click; show and autoHide clear it.
            mTvSource.setSelected(!mTvSource.isSelected());
            view = new SourceView(context, this, getBottomBarHeight(), config, controller);
            if (config.updateUrl) {
                // A weak reference keeps the pending refresh from holding a panel after the
                // container drops it. The refresh runs only when errType and errCode are both zero
                // and the panel still exists and is VISIBLE, and it is posted through handler.
                WeakReference<BasicView> viewRef = new WeakReference<>(view);
                presenter.refreshUrl(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJSON, Object reqContext) {
                        if (errType == 0 && errCode == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BasicView v = viewRef.get();
                                    if (v != null && v.getVisibility() == VISIBLE) {
                                        v.refresh();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } else if (panelId == IdRes.routeText) {
            mTvRoute.setSelected(!mTvRoute.isSelected());
            // Picks screen size element 1 when progress is not valid and element 0 otherwise. The
            // panel gets that value minus the route label's right edge, e.g. 1920 - 1700 = 220.
            boolean shouldBeLeft = !controller.isProgressValid();
            view = new RouteView(context, this, DeviceUtils.getScreenSize(getContext())[(shouldBeLeft ? 1 : 0)] - mTvRoute.getRight(), getBottomBarHeight(), config, controller);
            if (config.updateUrl) {
                WeakReference<BasicView> viewRef = new WeakReference<>(view);
                presenter.refreshUrl(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJSON, Object reqContext) {
                        if (errType == 0 && errCode == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BasicView v = viewRef.get();
                                    if (v != null && v.getVisibility() == VISIBLE) {
                                        v.refresh();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
        RelativeLayout layout = findViewById(IdRes.panelContainer);
        // Only one panel is shown at a time; the previous one is removed even when no new panel is
        // built.
        layout.removeAllViews();
        if (view != null)
            layout.addView(view);
    }

    // 弹幕模式循环：1 -> 2 -> 0 -> 1
    private void toggleDanmuMode() {
        // Mode 3 or any other value matches no branch, so the button does nothing until
        // setDanmuMode sets 0, 1 or 2.
        if (config.danmuMode == 1) {
            setDanmuMode(2);
        } else if (config.danmuMode == 2) {
            setDanmuMode(0);
        } else if (config.danmuMode == 0) {
            setDanmuMode(1);
        }
    }

    @Override
    protected void show() {
        // Moves the top bar up and the bottom bar down from offset 0 over 150 ms, while hide
        // animates them back to 0. Both bars use the top bar's height, so they move the same
        // distance.
        int height = getBottomBarHeight();
        AnimatorSet set = new AnimatorSet();
        View bottomBar = findViewById(IdRes.fullTopBar);
        View sideBar = findViewById(IdRes.fullBottomBar);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, -height);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(sideBar, "translationY", 0, height);
        set.addListener(animatorListener);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(a1, a2);
        set.setDuration(150).start();
        // Clears only the source label's highlight; the route label keeps its state here.
        mTvSource.setSelected(false);
    }

    @Override
    protected void hide() {
        int height = getBottomBarHeight();
        AnimatorSet set = new AnimatorSet();
        View bottomBar = findViewById(IdRes.fullTopBar);
        View sideBar = findViewById(IdRes.fullBottomBar);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(bottomBar, "translationY", -height, 0);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(sideBar, "translationY", height, 0);
        set.addListener(animatorListener);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(a1, a2);
        set.setDuration(150).start();
    }


    @Override
    protected void autoHide() {
        // After the inherited behaviour, drops any open panel and clears both label highlights.
        super.autoHide();
        RelativeLayout layout = findViewById(IdRes.panelContainer);
        mTvRoute.setSelected(false);
        mTvSource.setSelected(false);
        // Null-checked because findViewById returns null when the container id is absent.
        if (layout != null)
            layout.removeAllViews();
    }

    @Override
    public void initViews() {
        if (danmaku != null){
            danmaku.release();
            danmaku = null;
        }
    }

    @Override
    public void bind(ConfigVideo config) {
        // A null argument keeps the current config. The new config is not drawn until onDestroy or
        // setDanmuMode runs again.
        if (config != null){
            this.config = config;
        }
    }

    @Override
    public void onDestroy() {
        // Titles over 16 characters become their first 16 plus "...", e.g. a 20-character title
        // ends up 19 characters long; shorter titles are kept whole.
        String title = config.title.length() <= 16 ? config.title : config.title.substring(0, 16) + "...";
        mTvTitle.setText(title);

        // Formats totalCount into the onlineCount string resource and renders the result as HTML.
        String text = getResources().getString(StringIds.onlineCount, config.totalCount);
        mTvOnline.setText(Html.fromHtml(text));
        mTvOnline.setVisibility(config.hideOnlieText?GONE:VISIBLE);
        if (config.showShare)
            findViewById(IdRes.shareBtn).setVisibility(VISIBLE);
        else
            findViewById(IdRes.shareBtn).setVisibility(GONE);
    }



    public Player getPlayerCallback() {
        return playerCallback;
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // backSmall picks the presenter call: backToSmall when true, onBack otherwise.
        if (vid == IdRes.backBtn) {
            if (config.backSmall)
                presenter.backToSmall();
            else
                presenter.onBack();
        } else if (vid == IdRes.fullNoActionBtn) {
            // 此按钮不做处理
        } else if (vid == IdRes.danmuBtn) {
            toggleDanmuMode();
        } else if (vid == IdRes.shareBtn) {
            // toggle runs before the presenter's share call.
            toggle();
            presenter.share();
        } else if (vid != IdRes.fullTopBar && vid != IdRes.fullBottomBar) {
            showPanel(v.getId());
        }
    }

    public void setPresenter(VideoPresenter presenter) {
        this.presenter = presenter;
    }
}
