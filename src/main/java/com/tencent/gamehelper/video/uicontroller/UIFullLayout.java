/*
 * Builds the full-screen controller overlay: it inflates a layout with a top bar, a bottom bar, a
 * danmaku view and a popup container, binds the views, and sends every click through onClick.
 * Clicks go to the presenter, to the danmaku mode cycle, or to openPopup, which puts one
 * SourceView, RouteView or SpeakView into the popup container. The layout owns a
 * DanmakuController, which outside code drives through the Player returned by getPlayerListener.
 * It listens to the VideoPlayer only for pause, and then redraws the quality label. Methods read
 * config each time they run, so a ConfigVideo passed to bind affects later updates but does not
 * redraw the views.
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

import bili.DanmuIcons;
import bili.DeviceInfoHelper;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.Player;
import bili.VideoPlayerListener;
import bili.Presenter;
import bili.ResourceIds8;
import bili.ViewIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

public class UIFullLayout extends UIBaseLayout implements View.OnClickListener {

    @BindView(ViewIds.titleText)
    TextView mTvTitle;
    @BindView(ViewIds.danmuIcon)
    ImageView mIvDanmu;
    @BindView(ViewIds.onlineText)
    TextView mTvOnline;
    @BindView(ViewIds.sourceText)
    TextView mTvSource;
    @BindView(ViewIds.routeText)
    TextView mTvRoute;

    private Context context;
    private ConfigVideo config;
    private VideoPlayer videoPlayer;
    private DanmakuController danmakuController;

    private Presenter presenter = Presenter.DEFAULT;

    /**
     * Forwards danmaku commands to the controller. The enabled flag is cleared by pause and set
     * again by resume, so text that arrives while paused is dropped, not queued. pause, release
     * and resume skip the controller once initViews has set it to null.
     */
    private Player playerListener = new Player() {

        private boolean enabled = true;

        @Override
        public void play(String danmakuText, int danmakuMode) {

            if (enabled) {
                danmakuController.addDanmaku(danmakuText, danmakuMode);
            }
        }

        @Override
        public void pause() {

            if (danmakuController != null) {
                danmakuController.pause();
            }

            this.enabled = false;
        }

        @Override
        public void release() {

            if (danmakuController != null) {
                danmakuController.release();
            }
        }

        @Override
        public void resume() {

            if (danmakuController != null) {
                danmakuController.resume();
            }

            this.enabled = true;
        }
    };

    /**
     * Only onPause does any work. It posts to the inherited handler, so the label update runs on
     * that handler's thread and not on the thread that fired the callback.
     */
    private VideoPlayerListener videoListener = new VideoPlayerListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSourceChanged(String quality) {
        }

        @Override
        public void onPause() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateSourceText(config.quality);
                }
            });
        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onError(int code, String message) {

        }
    };

    /**
     * The error listener is registered before inflation. ButterKnife.bind has to follow the
     * inflate call, because the annotated fields are looked up among the inflated views.
     */
    public UIFullLayout(Context context, ConfigVideo config, VideoPlayer videoPlayer) {
        super(context);

        this.context = context;
        this.config = config;
        this.videoPlayer = videoPlayer;

        this.videoPlayer.setErrorListener(videoListener);

        // inflate the full-screen controller layout into this view
        LayoutInflater.from(context).inflate(LayoutIds.fullLayout, this, true);

        // bind views for later use
        ButterKnife.bind(this);

        this.findViewById(ViewIds.backButton).setOnClickListener(this);
        this.findViewById(ViewIds.speakButton).setOnClickListener(this);
        this.findViewById(ViewIds.shareButton).setOnClickListener(this);

        this.findViewById(ViewIds.topBar).setOnClickListener(this);
        this.findViewById(ViewIds.bottomBar).setOnClickListener(this);

        this.mIvDanmu.setOnClickListener(this);
        this.mTvOnline.setOnClickListener(this);
        this.mTvSource.setOnClickListener(this);
        this.mTvRoute.setOnClickListener(this);

        // With f_source 0 the route label is hidden, so the routeText branch of openPopup cannot
        // be reached by a click.
        if (this.config.f_source == 0) {
            this.mTvRoute.setVisibility(GONE);
        }

        DanmakuView danmuView = (DanmakuView) this.findViewById(ViewIds.danmakuView);

        // The controller must exist before applyDanmuMode runs below, because that method calls
        // setMaxLines on it.
        DanmakuController.Builder builder = new DanmakuController.Builder(danmuView, this.config);
        this.danmakuController = builder.build();

        this.danmakuController.setup();
        // Despite its name, onDestroy here only fills the title, the online count and the share
        // button visibility from config. Nothing is torn down.
        this.onDestroy();

        // Re-applies the stored mode, which sizes the danmaku view and picks the icon. It also
        // writes the mode back into config.
        this.applyDanmuMode(this.config.danmuMode);
        this.updateSourceText(this.config.quality);

        if (!this.config.showShare) {
            this.findViewById(ViewIds.shareButton).setVisibility(GONE);
        }
    }

    /**
     * Handles every clicked id that onClick does not consume itself. The container is always
     * emptied first, so only one popup is ever shown, and an id that matches no branch simply
     * closes the current popup. Nothing happens while the inherited animating flag is set.
     */
    private void openPopup(int viewId) {

        if (this.animating) {
            return;
        }

        BasicView renderView = null;

        // The speak popup also calls the inherited toggle before it is shown.
        if (viewId == ViewIds.speakButton) {
            renderView = new SpeakView(this.context, this.videoPlayer);
            this.toggle();

        } else if (viewId == ViewIds.sourceText) {
            // Flips the label's selected state on each click. show and autoHide reset it to false.
            boolean selected = this.mTvSource.isSelected();
            this.mTvSource.setSelected(!selected);

            renderView = new SourceView(this.context, this, this.getToolbarHeight(), this.config, this.videoPlayer);

            // A weak reference keeps the pending network callback from holding the popup alive
            // after it has been removed from the container.
            final WeakReference<BasicView> viewRef = new WeakReference<>(renderView);

            if (this.config.updateUrl) {
                this.presenter.refreshUrl(new NetEndListener() {
                    @Override
                    public void onNetEnd(int cmdId, int seq, String resultMsg, JSONObject data, Object userData) {
                        // Only a result with cmdId 0 and seq 0 causes a refresh. The refresh is
                        // posted to the handler, and it runs only if the popup still exists and is
                        // visible.
                        if (cmdId == 0 && seq == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BasicView basicView = viewRef.get();
                                    if (basicView != null && basicView.getVisibility() == VISIBLE) {
                                        basicView.refresh();
                                    }
                                }
                            });
                        }
                    }
                });
            }

        } else if (viewId == ViewIds.routeText) {
            boolean selected = this.mTvRoute.isSelected();
            this.mTvRoute.setSelected(!selected);

            // Chooses element 0 or 1 of the screen size array, depending on whether progress is
            // valid. The popup's right offset is that size minus the label's right edge. For
            // example, 1920 − 1700 = 220 px.
            int index = this.videoPlayer.isProgressValid() ? 0 : 1;
            int maxRight = DeviceInfoHelper.getScreenSize(this.getContext())[index];
            int right = maxRight - this.mTvRoute.getRight();

            renderView = new RouteView(this.context, this, right, this.getToolbarHeight(), this.config, this.videoPlayer);

            final WeakReference<BasicView> viewRef = new WeakReference<>(renderView);

            if (this.config.updateUrl) {
                this.presenter.refreshUrl(new NetEndListener() {
                    @Override
                    public void onNetEnd(int cmdId, int seq, String resultMsg, JSONObject data, Object userData) {
                        if (cmdId == 0 && seq == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BasicView basicView = viewRef.get();
                                    if (basicView != null && basicView.getVisibility() == VISIBLE) {
                                        basicView.refresh();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        // Cleared before adding, so repeated clicks replace the popup instead of stacking popups.
        RelativeLayout popupContainer = (RelativeLayout) this.findViewById(ViewIds.popupContainer);
        popupContainer.removeAllViews();

        if (renderView != null) {
            popupContainer.addView(renderView);
        }
    }

    /**
     * View.getHeight is 0 until the first layout pass. Before that, show, hide and the popups
     * receive a height of 0.
     */
    private int getToolbarHeight() {
        View topBar = this.findViewById(ViewIds.topBar);
        return topBar.getHeight();
    }

    /**
     * Maps the mode to a danmaku view height, a line limit and an icon. Mode 1 uses the full
     * navigation bar height with no line limit. Mode 2 uses half that height, for example 96 → 48
     * px. Mode 3 keeps the full height with 2 lines and the half icon. Any other mode gives height
     * 0 with no limit, and only mode 0 gets the hidden icon; other modes get image id 0.
     */
    private void applyDanmuMode(int mode) {

        DanmakuView danmuView = (DanmakuView) this.findViewById(ViewIds.danmakuView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) danmuView.getLayoutParams();
        int height = DeviceInfoHelper.getNavigationBarHeight(this.getContext());
        int maxLines = 2;
        int imgId = 0;

        // Stored before the views change, so that toggleDanmuMode reads the new mode on the next
        // click.
        this.config.danmuMode = mode;

        if (mode == 1) {
            maxLines = -1;
            imgId = DanmuIcons.iconFull;

        } else if (mode == 2) {
            height = height / 2;
            maxLines = -1;
            imgId = DanmuIcons.iconHalf;

        } else if (mode == 3) {
            imgId = DanmuIcons.iconHalf;

        } else {
            if (mode == 0) {
                imgId = DanmuIcons.iconHidden;
            }
            height = 0;
            maxLines = -1;
        }

        lp.height = height;
        danmuView.setLayoutParams(lp);

        this.mIvDanmu.setImageResource(imgId);

        this.danmakuController.setMaxLines(maxLines);
    }

    /**
     * The null check covers calls made after unbind has cleared the field, such as the posted
     * onPause update. The label is shown with the first subtitle entry when getSubtitles returns a
     * list and qualityList has at least one entry.
     */
    private void updateSourceText(String quality) {

        if (this.mTvSource == null) {
            return;
        }

        List<String> subtitles = this.videoPlayer.getSubtitles(quality);

        if (subtitles != null && this.config.qualityList.size() >= 1) {
            this.mTvSource.setVisibility(View.VISIBLE);
            this.mTvSource.setText(subtitles.get(0));

        } else {
            this.mTvSource.setVisibility(View.GONE);
        }
    }

    /**
     * Cycles 1 → 2 → 0 → 1. Mode 3, or any other value, leaves the mode unchanged.
     */
    private void toggleDanmuMode() {

        int mode = this.config.danmuMode;

        if (mode == 1) {
            this.applyDanmuMode(2);

        } else if (mode == 2) {
            this.applyDanmuMode(0);

        } else if (mode == 0) {
            this.applyDanmuMode(1);
        }
    }

    /**
     * Moves the top bar up and the bottom bar down by the top bar's height, from offset 0, over
     * 150 ms. Both bars use the same distance, and the source label is deselected.
     */
    @Override
    protected void show() {

        int toolbarHeight = this.getToolbarHeight();

        AnimatorSet set = new AnimatorSet();

        View topBar = this.findViewById(ViewIds.topBar);
        View bottomBar = this.findViewById(ViewIds.bottomBar);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topBar, "translationY", 0, -toolbarHeight);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, toolbarHeight);

        set.addListener(this.animatorListener);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(topAnimator, bottomAnimator);
        set.setDuration(150).start();

        this.mTvSource.setSelected(false);
    }

    /**
     * Reverses show, moving both bars from their offsets back to 0 over 150 ms.
     */
    @Override
    protected void hide() {

        int toolbarHeight = this.getToolbarHeight();

        AnimatorSet set = new AnimatorSet();

        View topBar = this.findViewById(ViewIds.topBar);
        View bottomBar = this.findViewById(ViewIds.bottomBar);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topBar, "translationY", -toolbarHeight, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", toolbarHeight, 0);

        set.addListener(this.animatorListener);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(topAnimator, bottomAnimator);
        set.setDuration(150).start();
    }

    /**
     * Besides the base behaviour, clears both label selections and closes any open popup.
     */
    @Override
    protected void autoHide() {
        super.autoHide();

        RelativeLayout popupContainer = (RelativeLayout) this.findViewById(ViewIds.popupContainer);

        this.mTvRoute.setSelected(false);
        this.mTvSource.setSelected(false);

        if (popupContainer != null) {
            popupContainer.removeAllViews();
        }
    }

    /**
     * Releases the danmaku controller and drops it. After this, the Player's pause, resume and
     * release do nothing.
     */
    @Override
    public void initViews() {
        if (this.danmakuController != null) {
            this.danmakuController.release();
            this.danmakuController = null;
        }
    }

    /**
     * A null config is ignored. Views are not redrawn here.
     */
    @Override
    public void bind(ConfigVideo config) {
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * Titles longer than 16 characters are cut to 16 characters plus "...": a 20-character title
     * becomes 19 characters, and a 16-character title is kept whole. The online text is the format
     * resource filled with totalCount and parsed as HTML.
     */
    @Override
    public void onDestroy() {
        String title = this.config.title.length() > 16 ?
                this.config.title.substring(0, 16) + "..." : this.config.title;

        this.mTvTitle.setText(title);

        String online = this.getResources().getString(ResourceIds8.resourceId, this.config.totalCount);

        this.mTvOnline.setText(Html.fromHtml(online));
        this.mTvOnline.setVisibility(this.config.hideOnlieText ? GONE : VISIBLE);

        if (this.config.showShare) {
            this.findViewById(ViewIds.shareButton).setVisibility(VISIBLE);

        } else {
            this.findViewById(ViewIds.shareButton).setVisibility(GONE);
        }
    }

    /**
     * Returns the same Player instance on every call, so its enabled flag is shared by all
     * callers.
     */
    public Player getPlayerListener() {
        return playerListener;
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        // config.backSmall selects which presenter back callback runs.
        if (viewId == ViewIds.backButton) {
            if (this.config.backSmall) {
                this.presenter.onBackSmall();

            } else {
                this.presenter.onBackLarge();
            }

        } else if (viewId == ViewIds.onlineText) {
            // clicks on the online count are ignored

        } else if (viewId == ViewIds.danmuIcon) {
            this.toggleDanmuMode();

        } else if (viewId == ViewIds.shareButton) {
            // Calls the inherited toggle before handing the share action to the presenter.
            this.toggle();
            this.presenter.onShare();

        } else if (viewId == ViewIds.topBar || viewId == ViewIds.bottomBar) {
            // clicks on the bars are consumed without action

        } else {
            // The speak button, source label and route label all reach openPopup through this
            // branch.
            this.openPopup(viewId);
        }
    }

    /**
     * Until this is called, clicks go to Presenter.DEFAULT.
     */
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }
}
