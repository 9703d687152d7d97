/*
 * An Android FrameLayout that holds a VideoPlayer's surface and, on top of it, a small or a
 * full-screen control overlay picked by the video type. Setters fill one shared ConfigVideo, which
 * createPlayer passes to the VideoPlayer and to each overlay it builds. play and playFrom check
 * the source and the network, then either start playback or show a tip through the inner
 * PlayerStateCallback; the player also reports loading, errors and completion through that
 * callback. The anonymous LayoutActionListener given to the overlays swaps overlays, resizes this
 * view and changes the activity's orientation and window flags, so setActivity has to be called
 * before any full-screen switch. createPlayer has to run before play, playFrom, seekTo or stop
 * have any effect.
 */
package com.tencent.gamehelper.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.ActivityUiUtils;
import bili.BackListener;
import bili.DeviceInfoHelper;
import bili.GetVideoPlayUrlScene;
import bili.LayoutActionListener;
import bili.LifecycleListener;
import bili.NetEndListener;
import bili.OpenAppListener;
import bili.PlayStateListener;
import bili.PlaybackControl;
import bili.Player;
import bili.PlayerListener;
import bili.SceneCenter;
import bili.ShareCallback;
import bili.StatReporter;
import bili.StatusBarUtil;
import bili.StatusBarUtil2;
import bili.StringCallback2;
import bili.ViewIds;
import bili.ViewLayouts;

import com.flyco.roundview.RoundTextView;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.uicontroller.UIFullLayout;
import com.tencent.gamehelper.video.uicontroller.UIFullVdoLayout;
import com.tencent.gamehelper.video.uicontroller.UISimpleLayout;
import com.tencent.gamehelper.video.uicontroller.UISmallVdoLayout;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Overlays are looked up by the fixed ids ViewIds.fullLayout and ViewIds.smallLayout, and each add
 * method creates one only when none is found, so there is at most one overlay per id. The video
 * view is inserted at index 0 so that children added later draw above it.
 */
public class PlayerView extends FrameLayout implements View.OnClickListener {
    // set once the user agreed to play over a non-WIFI connection
    private static boolean mobilePlayConfirmed;
    private Activity activity;
    /**
     * The small overlay last chosen by addSimpleLayout or addSmallLayout; createPlayer reads it to
     * decide whether taps on the video view toggle the controls.
     */
    private UIBaseLayout currentLayout;
    /**
     * When true, as when layoutFactory is set, full-screen switches only notify controlListener,
     * handle immersive mode and report stats. No overlay swap, orientation change or resize
     * happens.
     */
    private boolean locked;
    private LayoutFactory layoutFactory;
    /**
     * Layout size captured on entering full screen and written back by onExitFullScreen; both stay
     * 0 until the first full-screen entry.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;
    /**
     * Shared by reference with the VideoPlayer and with every overlay built here, and setters
     * change it in place. onRestoreInstanceState can replace it with a deserialized copy.
     */
    protected ConfigVideo configVideo = ConfigVideo.newInstance();
    private boolean adjustMargin = true;
    /**
     * Replaced by the listener taken from a newly built full or simple overlay; until then it is
     * the EMPTY instance.
     */
    protected Player player = Player.EMPTY;
    /**
     * Created by createPlayer and set to null by release. Most playback methods do nothing while
     * it is null.
     */
    public VideoPlayer controller;
    /**
     * Starts as NO_OP, but release sets it to null when a real listener was given, which is why
     * every use is null-checked.
     */
    private LifecycleListener controlListener = LifecycleListener.NO_OP;
    private StringCallback2 titleListener = StringCallback2.NO_OP;
    private BackListener backListener = BackListener.NO_OP;
    private ShareCallback callback = ShareCallback.NO_OP;
    protected boolean hideCloseButton = false;
    private boolean autoHeight = true;
    private boolean marginEnabled;
    /**
     * When false, full-screen switches skip the immersive, fullscreen-mode and status-bar calls;
     * orientation and window flags still change.
     */
    private boolean handleWindow = true;
    private boolean saveConfig = true;
    /**
     * Set on the first onPrepared; nothing in this class clears it, including release.
     */
    private boolean wasStarted = false;
    private PlaybackControl statsListener;
    private PlayStateListener playStateListener;
    private OpenAppListener openAppListener;

    /**
     * Given to overlays as their presenter or action listener, and also called directly by
     * requestFullScreen and exitFullScreen.
     */
    protected LayoutActionListener fullScreenListener = new LayoutActionListener() {

        @Override
        public void onEnterFullScreen() {
            // With a custom layout factory or a locked view, the overlay, orientation and size
            // stay as they are; only the listener, immersive mode and stats are updated.
            if(layoutFactory != null || locked){
                if(controlListener != null) {
                    controlListener.onStart2();
                }
                if(handleWindow){
                    ActivityUiUtils.enterImmersiveMode(activity);
                }
                reportState(true);
                return;
            }
            addFullForType();
            if(controlListener != null){
                controlListener.onStart2();
            }
            // Picks portrait when controller.isProgressValid() is true and landscape otherwise.
            activity.setRequestedOrientation(controller.isProgressValid() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Saves the current size so onExitFullScreen can put it back, then fills the parent in
            // both directions.
            ViewGroup.LayoutParams params = getLayoutParams();
            savedHeight = params.height;
            savedWidth = params.width;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
            if(handleWindow){
                ActivityUiUtils.enterImmersiveMode(activity);
            }
            reportState(true);
        }

        @Override
        public void onShare() {
            callback.onShare();
        }

        @Override
        public void onExitFullScreen() {
            // Runs before the locked/factory early return, so window mode and status bar are
            // restored in every case.
            if(handleWindow){
                ActivityUiUtils.enterFullscreenMode(activity);
                StatusBarUtil.setStatusBarMode(activity, true);
            }
            if(layoutFactory != null || locked){
                if(controlListener != null){
                    controlListener.onPause2();
                }
                reportState(false);
                return;
            }

            addSmallForType();
            if(controlListener != null){
                controlListener.onPause2();
            }
            // Reverses the entry steps: back to portrait, FLAG_FULLSCREEN cleared through the
            // window attributes, and FLAG_LAYOUT_NO_LIMITS cleared.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = savedWidth;
            params.height = savedHeight;
            setLayoutParams(params);
            reportState(false);
        }

        @Override
        public void onFinish() {
            activity.finish();
        }

        @Override
        public void fetchPlayUrls(final NetEndListener listener) {
            // Looks up the play URLs for configVideo.groupId, so setGroupId has to be called
            // before this.
            LegacyNetScene sc = new GetVideoPlayUrlScene(configVideo.groupId);
            sc.setCallback(new NetEndListener() {

                @Override
                public void onNetEnd(int errType, int errCode, String errMsg,
                                     JSONObject jObj, Object attach) {
                    // The caller's listener is called on success and also on any error or parse
                    // failure, with a non-zero error type. The playUrls array is stored
                    // in f_playUrl as its JSON text.
                    if(errType == 0 && errCode == 0){
                        try{
                            String url = jObj.getJSONObject("data").getJSONArray("playUrls").toString();
                            configVideo.f_playUrl = url;
                            listener.onNetEnd(errType, errCode, errMsg, jObj, attach);
                        }catch (Exception ex){
                            ex.printStackTrace();
                            listener.onNetEnd(-1, -1, ex.getMessage(), jObj, attach);
                        }
                    }else{
                        listener.onNetEnd(errType, errCode, errMsg, jObj, attach);
                    }
                }
            });
            // The caller's listener is reached only through the callback set above, never directly
            // from this method.
            SceneCenter.getInstance().sendInBackground(sc);
        }

        @Override
        public void onBack() {
            backListener.onBack();
        }

        @Override
        public void onBili() {
            // A screen that set an open-app listener opens the app; otherwise the default applies.
            if (openAppListener != null) {
                openAppListener.onOpenApp();
            } else {
                // Falls back to the interface's default onBili.
                LayoutActionListener.super.onBili();
            }
        }

        @Override
        public void onBiliClick() {
            // Routes to onBili, so the open-app listener check applies to both entry points.
            onBili();
        }
    };

    /**
     * When set, addSmallLayout builds the small overlay with this instead of UISmallVdoLayout, and
     * full-screen switches stop swapping overlays. The factory's overlay does not get
     * fullScreenListener or close-button hiding from this class.
     */
    public interface LayoutFactory{

        UIBaseLayout createLayout(Context ctx, ConfigVideo cv, VideoPlayer p);
    }

    /**
     * True for any overlay holding the full id, whether UIFullLayout or UIFullVdoLayout; sendDanmu
     * uses it to send only while full screen is shown.
     */
    private boolean hasFullVdoLayout() {
        UIBaseLayout layoutById = (UIBaseLayout) findViewById(ViewIds.fullLayout);
        if (layoutById != null) {
            return true;
        }
        return false;
    }

    /**
     * Source 0 needs a non-empty videoId other than "0"; source 1 needs a non-empty playUrl;
     * source 2 accepts any non-null videoId, even an empty one. Any other source is invalid. For
     * example, source 0 with videoId "0" returns false, and play shows a tip instead of starting.
     */
    private boolean hasValidSource(){
        if(configVideo.f_source == 0 && configVideo.f_videoId != null && !TextUtils.isEmpty(configVideo.f_videoId) && !TextUtils.equals(configVideo.f_videoId, "0")){
            return true;
        }
        if(configVideo.f_source == 1 && configVideo.f_playUrl != null && !TextUtils.isEmpty(configVideo.f_playUrl)){
            return true;
        }
        if(configVideo.f_source == 2 && configVideo.f_videoId != null){
            return true;
        }
        return false;
    }

    /**
     * Both constructors call this, so a fresh view starts with video type 1 (the simple/full
     * overlay pair) and source 0 until the setters change them.
     */
    private void initDefaults(){
        configVideo.quality = "non";
        configVideo.qualityList = new ArrayList<>();
        configVideo.danmuMode = 1;
        configVideo.f_source = 0;
        configVideo.f_videoType = 1;
        configVideo.route = "";
        configVideo.title = "";
        configVideo.showIGroup = -1;
        configVideo.showShare = true;
        configVideo.backSmall = true;
        configVideo.hidefull = false;
    }

    /**
     * The constructor used for inflation from XML.
     */
    public PlayerView(final Context ctx, AttributeSet attr) {
        super(ctx, attr);
        initDefaults();
    }

    /**
     * The values are concatenated with "", so a null playUrl or videoId is sent as the text
     * "null".
     */
    private void reportState(boolean fullScreen){
        Properties ps = new Properties();
        ps.put("isFullScreen", fullScreen);
        ps.put("playUrl", ""+configVideo.f_playUrl);
        ps.put("videoId", ""+configVideo.f_videoId);
        StatReporter.track("540", "22613", ps);
    }

    /**
     * Used for video types other than 1 and 2. The small overlay gets initViews before it is
     * removed, and an existing full overlay is reused instead of rebuilt.
     */
    private void addFullVdoLayout() {
        UIBaseLayout viewById = (UIBaseLayout) findViewById(ViewIds.smallLayout);
        if (viewById != null) {
            viewById.initViews();
            removeView(viewById);
        }

        UIFullVdoLayout fullLayout = (UIFullVdoLayout) findViewById(ViewIds.fullLayout);
        if(fullLayout == null){
            fullLayout = new UIFullVdoLayout(getContext(), configVideo, controller);
            fullLayout.setId(ViewIds.fullLayout);
            fullLayout.setPresenter(fullScreenListener);
            fullLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullLayout.setCallback(statsListener);
            addView(fullLayout);
        }

        // hide the layout's controls while a tip with a button is shown
        View loadingView = findViewById(ViewIds.tipsButtonText);
        // The controls are searched only inside the full overlay, while the tip button text is
        // searched across the whole view.
        View vdo = fullLayout.findViewById(ViewIds.layoutControls);
        if(loadingView != null && loadingView.getVisibility() == View.VISIBLE && vdo != null){
            vdo.setVisibility(View.GONE);
        }
    }

    /**
     * Used for video types 1 and 2. Unlike addFullVdoLayout, it takes the new overlay's player
     * listener, does not attach statsListener and does not hide controls under a tip.
     */
    protected void addFullLayout() {
        UISimpleLayout layoutById = (UISimpleLayout) findViewById(ViewIds.smallLayout);
        if (layoutById != null) {
            layoutById.initViews();
            removeView(layoutById);
        }
        UIFullLayout fullLayout = (UIFullLayout) findViewById(ViewIds.fullLayout);
        if(fullLayout == null){
            fullLayout = new UIFullLayout(getContext(), configVideo, controller);
            fullLayout.setId(ViewIds.fullLayout);
            fullLayout.setPresenter(fullScreenListener);
            fullLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.player = fullLayout.getPlayerListener();
            addView(fullLayout);
        }
    }

    /**
     * Leaves currentLayout pointing at the simple overlay whether it was reused or newly built.
     */
    protected void addSimpleLayout() {
        UIFullLayout fullLayoutById = (UIFullLayout) findViewById(ViewIds.fullLayout);
        if (fullLayoutById != null) {
            fullLayoutById.initViews();
            removeView(fullLayoutById);
        }

        UISimpleLayout layoutById = (UISimpleLayout) findViewById(ViewIds.smallLayout);
        if (layoutById == null) {
            layoutById = new UISimpleLayout(getContext(), configVideo, controller);
            layoutById.setId(ViewIds.smallLayout);
            layoutById.setActionListener(fullScreenListener);
            layoutById.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.player = layoutById.getPlayerCallback();
            if(hideCloseButton){
                // INVISIBLE keeps the button's space in the layout while hiding it.
                layoutById.findViewById(ViewIds.closeButton).setVisibility(View.INVISIBLE);
            }
            addView(layoutById);
        }
        currentLayout = layoutById;
    }

    // 16:9 height for the measured size
    private float computeHeight(Context ctx){
        // For example, a value of 160 from getNavigationBarHeight gives 160 * 9 / 16 = 90.
        return DeviceInfoHelper.getNavigationBarHeight(ctx) * 9f / 16f;
    }

    /**
     * Used for video types other than 1 and 2, and by createPlayer for them. The full overlay gets
     * initViews before it is removed.
     */
    protected void addSmallLayout() {
        UIFullVdoLayout bye = (UIFullVdoLayout) findViewById(ViewIds.fullLayout);
        if (bye != null) {
            bye.initViews();
            removeView(bye);
        }

        // Reuses whatever overlay holds the small id, including one built by addSimpleLayout.
        currentLayout = (UIBaseLayout) findViewById(ViewIds.smallLayout);
        if (currentLayout == null) {
            if(layoutFactory != null){
                currentLayout = layoutFactory.createLayout(getContext(), configVideo, controller);
            }else{
                UISmallVdoLayout layoutById = new UISmallVdoLayout(getContext(), configVideo, controller);
                currentLayout= layoutById;
                layoutById.setActionListener(fullScreenListener);
                if(hideCloseButton){
                    View v = currentLayout.findViewById(ViewIds.closeButton);
                    v.setVisibility(View.INVISIBLE);
                }
            }
            currentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            currentLayout.setId(ViewIds.smallLayout);
            // statsListener may still be null when setStatsListener was never called before this
            // runs.
            currentLayout.setCallback(statsListener);
            addView(currentLayout);
        }

        // Hides the overlay's controls while a tip with a visible button is shown, so they don't
        // sit over it.
        View loadingView = findViewById(ViewIds.tipsButtonText);
        View vdo = currentLayout.findViewById(ViewIds.layoutControls);
        if(loadingView != null && loadingView.getVisibility() == View.VISIBLE && vdo != null){
            vdo.setVisibility(View.GONE);
        }
    }
    /**
     * Setters of this kind only write the config; the player and the overlays see the change when
     * they next read it. setShowIGroup, setShowShare, setTitle and setHideOnlineText also call
     * refreshLayouts.
     */
    public PlayerView setMute(final boolean mute){
        configVideo.mute = mute;
        return this;
    }

    public PlayerView setQuality(final String s){
        configVideo.quality = s;
        return this;
    }

    public PlayerView setVideoRotation(final int r){
        configVideo.rotation = r;
        return this;
    }

    public PlayerView setAutoPlay(boolean autoPlay){
        configVideo.autoPlay = autoPlay;
        return this;
    }

    public PlayerView setSeekTo(long seekTo){
        configVideo.f_seekTo = seekTo;
        return this;
    }

    public PlayerView setPlayUrl(String s){
        configVideo.f_playUrl = s;
        return this;
    }

    /**
     * Takes the listener's full path, including the orientation and immersive-mode changes.
     */
    public void requestFullScreen(){
        fullScreenListener.onEnterFullScreen();
    }

    public void exitFullScreen(){
        fullScreenListener.onExitFullScreen();
    }

    public ConfigVideo getConfigVideo(){
        return configVideo;
    }

    public void enterFullScreen() {
        // Unlike the listener's onEnterFullScreen, this changes neither orientation nor immersive
        // mode, but it does record the size that onExitFullScreen restores.
        if(layoutFactory != null || locked){
            if(controlListener != null) {
                controlListener.onStart2();
            }
            reportState(true);
            return;
        }
        addFullForType();

        if(controlListener != null) {
            controlListener.onStart2();
        }
        // Sets FLAG_FULLSCREEN, which onExitFullScreen later clears.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup.LayoutParams params = getLayoutParams();
        savedHeight = params.height;
        savedWidth = params.width;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);

        reportState(true);
    }

    /**
     * refreshLayouts calls onDestroy on both overlays after the value is written.
     */
    public PlayerView setShowIGroup(int show) {
        configVideo.showIGroup = show;
        refreshLayouts();
        return this;
    }

    public PlayerView setShowShare(boolean showShare) {
        configVideo.showShare = showShare;
        refreshLayouts();
        return this;
    }

    public PlayerView setSource(int source){
        configVideo.f_source = source;
        return this;
    }

    /**
     * Returns 0 before createPlayer and after release.
     */
    public long getPosition() {
        return controller != null ? controller.getCurrentPosition() : 0L;
    }

    public PlayerView setTitle(String title){
        this.configVideo.title = title;
        refreshLayouts();
        return this;
    }

    public PlayerView setVideoType(int type){
        configVideo.f_videoType = type;
        return this;
    }

    public PlayerView setHideOnlineText(boolean hide) {
        this.configVideo.hideOnlieText = hide;
        refreshLayouts();
        return this;
    }

    public PlayerView setUpdateUrl(boolean update){
        configVideo.updateUrl = update;
        return this;
    }

    public PlayerView setHideCloseButton(boolean hideCloseButton) {
        this.hideCloseButton = hideCloseButton;
        return this;
    }
    public boolean isPlaying(){
        return controller != null && controller.isPlaying();
    }

    /**
     * Stays true after the first onPrepared, even across release and restart.
     */
    public boolean isStarted() {
        return wasStarted;
    }

    /**
     * True only while the controller reports itself paused.
     */
    public boolean isReady(){
        return controller != null && controller.isPaused();
    }

    /**
     * Pauses the overlay's player first, then the controller, then notifies controlListener and
     * playStateListener in that order.
     */
    public void pause(){
        if(this.player !=null){
            this.player.pause();
        }
        if(controller != null){
            controller.pause();
        }
        if (controlListener!=null) {
            controlListener.onPrepared();
        }
        if (playStateListener != null) {
            playStateListener.pause();
        }
    }

    /**
     * prepare runs before the source check, so the controller is prepared even when only a tip
     * ends up being shown.
     */
    public void play(){
        if(controller == null){
            return;
        }
        controller.prepare();
        if(!hasValidSource()){
            String message = "";
            int type = configVideo.f_videoType;

            // Types 1 and 2 share one tip text and types 0 and 3 share another. Any other type
            // gives an empty message, which updateLoadingState turns into a hidden text box.
            switch (type){
                case 1:
                case 2:
                    message = "直播暂未开始";
                    break;
                case 0:
                case 3:
                    message = "未知视频源";
                    break;
                default:
                    break;
            }
            stateListener.showTip(message);
            return;
        }
        // 0: no network, 10: WIFI
        int net = NetTools.getInstance().getNetType();
        // Off WIFI this always shows the continue prompt; unlike playFrom, it ignores forcePlay
        // and mobilePlayConfirmed.
        if(net == 0){
            stateListener.showError(3, "网络异常，请检查后重试");
        }else if(net != 10){
            stateListener.showError(1, null);
        }else{
            // Starts at the pending seek and keeps it (a nonzero seek leaves f_seekTo), so the
            // play2() that some callers make next starts there too.
            controller.playAt(configVideo.f_seekTo);
        }
    }

    /**
     * Type 2 only resets controlListener; every other type hands the config to the controller.
     */
    public void startPlayback(){
        if (controller!=null && configVideo!=null){
            if (configVideo.f_videoType==2) {
                if (controlListener!=null) {
                    controlListener.onReset();
                }
            }else{
                controller.setConfig(configVideo);
            }
        }
    }

    /**
     * Resumes the overlay's player and then the controller; playStateListener is not told, unlike
     * in pause.
     */
    public void resume(){
        if(this.player != null){
            this.player.resume();
        }
        if(controller != null){
            controller.resume();
        }
    }

    public void seekTo(final long seekTo){
        if(controller != null){
            controller.seek(seekTo);
        }
    }

    /**
     * With autoHeight (true by default) the height comes from computeHeight. New layout params
     * fill the parent's width when the view has none yet.
     */
    public PlayerView setActivity(Activity activity) {
        this.activity = activity;
        if(autoHeight){
            int h = (int) computeHeight(getContext());
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if(layoutParams != null){
                layoutParams.height = h;
            }else{
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            }
            setLayoutParams(layoutParams);
        }
        return this;
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    public void setMarginEnabled(boolean marginEnabled) {
        this.marginEnabled = marginEnabled;
    }

    /**
     * Takes effect on the next full-screen switch; the overlays already shown are not changed.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLooping(boolean looping) {
        if (controller!=null) {
            controller.setLooping(looping);
        }
    }

    public void setHandleWindow(boolean handleWindow){
        this.handleWindow = handleWindow;
    }

    public void setCallback(ShareCallback cl){
        this.callback = cl;
    }

    public void setTitleListener(StringCallback2 o) {
        this.titleListener = o;
    }

    /**
     * release clears this field again, so it has to be set again after release.
     */
    public void setControlListener(LifecycleListener o) {
        this.controlListener = o;
    }


    public void setPlayStateListener(PlayStateListener l) {
        this.playStateListener = l;
    }

    public void setOpenAppListener(OpenAppListener l) {
        this.openAppListener = l;
    }

    public void setBackListener(BackListener l){
        this.backListener = l;
    }

    public void setMuted(boolean muted) {
        if (controller!=null) {
            controller.setMuted(muted);
        }
    }

    public PlayerView setAdjustMargin(boolean adjustMargin) {
        this.adjustMargin = adjustMargin;
        return this;
    }

    public void setSaveConfig(boolean save) {
        this.saveConfig = save;
    }
    /**
     * Always starts from position 0, whatever f_seekTo holds.
     */
    public void play2(){
        playFrom(0L);
    }
    /**
     * Follows play, with three differences: the start position comes from the argument, no network
     * shows a plain tip without the controller's error notice, and the non-WIFI prompt is skipped
     * for forcePlay or after the user confirmed.
     */
    public void playFrom(long pos){
        if(controller == null){
            return;
        }

        controller.prepare();
        if(!hasValidSource()){
            String message = "";
            int type = configVideo.f_videoType;

            switch (type){
                case 1:
                case 2:
                    message = "直播暂未开始";
                    break;
                case 0:
                case 3:
                    message = "未知视频源";
                    break;
                default:
                    break;
            }
            stateListener.showTip(message);
            return;
        }
        int net = NetTools.getInstance().getNetType();
        if(net == 0){
            stateListener.showTip("网络异常，请检查后重试");
        }else if(!configVideo.forcePlay && net != 10 && !mobilePlayConfirmed){
            stateListener.showError(1, null);
        }else{
            controller.playAt(pos);
        }
    }
    /**
     * Needs both controller and config. For type 2, controlListener.onError runs before the stop,
     * and anything thrown by controller.stop is swallowed.
     */
    public void stop(){
        if (controller!=null) {
            if (configVideo!=null) {
                if (configVideo.f_videoType==2) {
                    if (controlListener!=null) {
                        controlListener.onError();
                    }
                }
                try {
                    controller.stop();
                } catch (Throwable e) {}
            }
        }
    }
    /**
     * Registered as the controller's reporter in createPlayer, and also called directly by play
     * and playFrom. It turns state codes into the tips overlay.
     */
    private class PlayerStateCallback implements PlayerListener {

        /**
         * The tips view is inflated once and later found again by its id. The first time it is
         * appended after the existing children.
         */
        private View ensureLoadingView() {
            View loadingView = findViewById(ViewIds.tipsLayout);
            if(loadingView == null){
                loadingView = LayoutInflater.from(getContext()).inflate(ViewLayouts.playerTips, null);
                loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(loadingView);
            }
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        /**
         * States: 0 message only, 1 non-WIFI prompt, 2 load error with reload, 3 connection error,
         * 4 progress bar. The state is stored as the button's tag so retryClickListener knows
         * which action to take.
         */
        private void updateLoadingState(int state, String msg) {
            View loadingView = ensureLoadingView();
            RoundTextView loadingContainer = (RoundTextView) loadingView.findViewById(ViewIds.tipsText);
            TextView messageText = (TextView) loadingView.findViewById(ViewIds.tipsButtonText);
            View action = loadingView.findViewById(ViewIds.tipsButton);
            ProgressBar bar = (ProgressBar) loadingView.findViewById(ViewIds.tipsProgress);

            // 设置提示状态
            action.setTag(Integer.valueOf(state));
            // Any other state changes no part and only runs the shared steps after the switch.
            switch (state) {
                // message only
                case 0:
                    messageText.setVisibility(View.GONE);
                    bar.setVisibility(View.GONE);
                    loadingContainer.setVisibility(View.VISIBLE);
                    break;

                // not on WIFI, ask to continue
                case 1:
                    messageText.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.GONE);
                    loadingContainer.setVisibility(View.VISIBLE);
                    messageText.setText("继续观看");
                    // Any message passed in for state 1 is replaced by the fixed prompt text.
                    msg = "当前处于非WIFI连接状态，\n继续观看可能产生流量费哟~";
                    action.setOnClickListener(retryClickListener);
                    if(controller != null){
                        controller.notifyError(state, msg);
                    }
                    break;

                // load error, offer reload
                case 2:
                    loadingContainer.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.GONE);
                    messageText.setText("重新加载");
                    action.setOnClickListener(retryClickListener);
                    // A null or empty message gets the default text, while the controller is
                    // always told the fixed text, whatever msg was.
                    if(msg == null || TextUtils.isEmpty(msg)){
                        msg = "视频加载出错";
                    }
                    if(controller != null){
                        controller.notifyError(2, "视频加载出错");
                    }
                    break;

                // connection error
                case 3:
                    loadingContainer.setVisibility(View.VISIBLE);
                    bar.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    if(controller != null){
                        controller.notifyError(state, "网络连接错误");
                    }
                    break;

                // loading
                case 4:
                    loadingContainer.setVisibility(View.GONE);
                    bar.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
            // The button shows only when its text does, so only in states 1 and 2.
            if(messageText.getVisibility() == View.GONE){
                action.setVisibility(View.GONE);
                loadingContainer.a().g(10);
            }else{
                action.setVisibility(View.VISIBLE);
                loadingContainer.a().i(10);
                loadingContainer.a().j(10);
                loadingContainer.a().h(0);
                loadingContainer.a().h(0);
            }
            loadingContainer.setText(msg);
            // An empty message hides the text box. For example, showLoading passes "", so only the
            // progress bar is left visible.
            if(TextUtils.isEmpty(msg)){
                loadingContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPrepared() {
            if(controlListener != null){
                controlListener.onStop2();
            }
            if (playStateListener != null) {
                playStateListener.play();
            }
            wasStarted = true;
        }

        @Override
        public void hideLoading() {
            View loadingView = findViewById(ViewIds.tipsLayout);
            if(loadingView != null){
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void showError(int errorCode, String errorMessage) {
            updateLoadingState(errorCode, errorMessage);
        }

        @Override
        public void showLoading() {
            updateLoadingState(4, "");
        }

        @Override
        public void showTip(String percent) {
            updateLoadingState(0, percent);
        }

        @Override
        public void onMessage(String message) {
            // titleListener is NO_OP by default, so this needs no null check until
            // setTitleListener is given null.
            titleListener.onMessage(message);
        }

        @Override
        public void showCompletion() {
            if(controlListener != null){
                controlListener.onComplete();
            }
        }
    }

    /**
     * A field initializer, so it exists before either constructor body runs.
     */
    private PlayerStateCallback stateListener = new PlayerStateCallback();

    /**
     * Tag 1 records the confirmation and starts playback; tag 2 reloads by handing the config back
     * to the controller. Both then hide the tips. Other tags do nothing.
     */
    private View.OnClickListener retryClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId() == ViewIds.tipsButton){
                // updateLoadingState sets this tag on every call, before it attaches this
                // listener.
                int tag = (Integer) v.getTag();
                switch (tag) {
                    case 1:
                        mobilePlayConfirmed = true;
                        if(controller != null){
                            controller.start();
                        }
                        stateListener.hideLoading();
                        break;

                    case 2:
                        if(controller != null){
                            controller.setConfig(configVideo);
                        }
                        stateListener.hideLoading();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Applies the same defaults as the XML constructor.
     */
    public PlayerView(Context ctx){
        super(ctx);
        initDefaults();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.videoView) {
            handleBack();
        }
    }

    /**
     * Prefers the full overlay and falls back to the small one, so the visible overlay is toggled.
     */
    private void handleBack(){
        UIBaseLayout layout = (UIBaseLayout)findViewById(ViewIds.fullLayout);
        if( layout== null){
            layout = (UIBaseLayout)findViewById(ViewIds.smallLayout);
        }
        if(layout != null){
            layout.toggle();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle){
            Bundle b = (Bundle) state;
            ConfigVideo cv = (ConfigVideo)b.getSerializable("videoConfig");
            if(cv != null){
                this.configVideo = cv;
                if(controller != null){
                    controller.setConfig(cv);
                }
            }
            state = b.getParcelable("superState");
        }
        applyConfig();
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        Bundle b = new Bundle();
        b.putParcelable("superState", state);
        if(saveConfig){
            b.putSerializable("videoConfig", this.configVideo);
        }
        return b;
    }

    /**
     * Keeps only the digits: "1,234 views" becomes "1234". A string without digits leaves the
     * count as it is and skips the refresh.
     */
    public PlayerView setTotalCount(String a_totalCount) {
        if(a_totalCount != null){
            try{
                String digits = a_totalCount.replaceAll("\\D+","");
                if(!TextUtils.isEmpty(digits)){
                    configVideo.totalCount = digits;
                    refreshLayouts();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Binds the current config to whichever overlays are attached.
     */
    public void applyConfig(){
        UIBaseLayout fullVdoLayoutById = (UIBaseLayout)findViewById(ViewIds.fullLayout);
        if(fullVdoLayoutById != null){
            fullVdoLayoutById.bind(configVideo);
        }
        UIBaseLayout vdoLayoutById = (UIBaseLayout)findViewById(ViewIds.smallLayout);
        if(vdoLayoutById != null){
            vdoLayoutById.bind(configVideo);
        }
    }

    /**
     * Has to be set before createPlayer for the factory's overlay to be used. Once set,
     * full-screen switches no longer swap overlays.
     */
    public void setLayoutFactory(LayoutFactory factory){
        this.layoutFactory = factory;
    }

    /**
     * The danmu goes to the player only while a full overlay is attached and danmuMode is not 0,
     * but the count is updated in every case.
     */
    public void sendDanmu(String totalCount, String id, int danuSource) {
        if (this.player != null && hasFullVdoLayout() && configVideo.danmuMode != 0) {
            this.player.play(id, danuSource);
        }
        setTotalCount(totalCount);
    }

    /**
     * Calls onDestroy on each overlay but leaves them attached, as applyConfig does.
     */
    private void refreshLayouts(){
        UIBaseLayout fullVdoLayoutById = (UIBaseLayout)findViewById(ViewIds.fullLayout);
        if(fullVdoLayoutById != null){
            fullVdoLayoutById.onDestroy();
        }
        UIBaseLayout vdoLayoutById = (UIBaseLayout)findViewById(ViewIds.smallLayout);
        if(vdoLayoutById != null){
            vdoLayoutById.onDestroy();
        }
    }
    /**
     * Needs both marginEnabled (false by default) and adjustMargin (true by default), and
     * MarginLayoutParams. For example, a top margin of 0 with a status bar of 24 becomes -24 in
     * full screen and 0 again on exit.
     */
    private void adjustMargin(boolean fullscreen){
        if(!marginEnabled){
            return;
        }
        if(!adjustMargin){
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
            int height = (int) StatusBarUtil2.getStatusBarHeight(getContext());
            if(fullscreen){
                p.setMargins(p.leftMargin, p.topMargin - height, p.rightMargin, p.bottomMargin);
            }else{
                p.setMargins(p.leftMargin, p.topMargin + height, p.rightMargin, p.bottomMargin);
            }
            this.setLayoutParams(p);
        }
    }

    /**
     * Types 1 and 2 get UIFullLayout; every other type, and a null config, get UIFullVdoLayout.
     * The margin is shifted afterwards.
     */
    private void addFullForType() {
        if (configVideo != null) {
            switch (configVideo.f_videoType) {
                case 1:
                case 2:
                    addFullLayout();
                    break;

                default:
                    addFullVdoLayout();
                    break;
            }
        } else {
            addFullVdoLayout();
        }
        this.adjustMargin(true);
    }

    /**
     * Mirrors addFullForType for the small overlays and shifts the margin back.
     */
    private void addSmallForType() {
        if (configVideo != null) {
            switch (configVideo.f_videoType) {
                case 1:
                case 2:
                    addSimpleLayout();
                    break;

                default:
                    addSmallLayout();
                    break;
            }
        } else {
            addSmallLayout();
        }
        this.adjustMargin(false);
    }

    public PlayerView setBackSmall(boolean backSmall) {
        configVideo.backSmall = backSmall;
        return this;
    }

    /**
     * Builds a new VideoPlayer on every call. When it has no view, null is returned but controller
     * is still assigned. The video view goes to index 0, the small overlay is added for the type,
     * and an empty tip sets up the tips view.
     */
    public View createPlayer(){
        controller = new VideoPlayer(getContext(), configVideo);
        controller.setReporter(stateListener);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View v = controller.getView();
        if(v == null){
            return null;
        }
        v.setId(ViewIds.videoView);
        v.setLayoutParams(params);
        v.setVisibility(View.VISIBLE);
        setBackgroundColor(Color.BLACK);
        addView(v, 0);
        addSmallForType();
        UIBaseLayout layout = currentLayout;
        if(layout == null || layout.canHide()){
            v.setOnClickListener(this);
        }

        stateListener.showTip("");
        return v;
    }

    /**
     * fetchPlayUrls uses this value.
     */
    public PlayerView setGroupId(long groupId){
        configVideo.groupId = groupId;
        return this;
    }

    /**
     * Overlays get initViews before all children are removed. Afterwards controller is null, so
     * playback calls do nothing until createPlayer runs again.
     */
    public void release() {
        UIBaseLayout fullVdoLayoutById = (UIBaseLayout)findViewById(ViewIds.fullLayout);
        if(fullVdoLayoutById != null){
            fullVdoLayoutById.initViews();
        }

        UIBaseLayout vdoLayoutById = (UIBaseLayout)findViewById(ViewIds.smallLayout);
        if(vdoLayoutById != null){
            vdoLayoutById.initViews();
        }
        removeAllViews();

        if(player != null){
            player.release();
        }
        if(controller != null){
            controller.release();
            controller = null;
        }

        if(controlListener != LifecycleListener.NO_OP){
            controlListener = null;
        }
    }

    /**
     * An exception from releasing the old controller is logged and the new one is still created.
     * Children already attached stay in place, so createPlayer reuses overlays found by id.
     */
    public View restart(){
        try{
            // 销毁之前的，然后重新创建
            if(controller != null){
                controller.release();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return createPlayer();
    }

    public PlayerView setVideoId(String videoId) {
        configVideo.f_videoId = videoId;
        return this;
    }

    public PlayerView setImageGroupId(long imageGroupId) {
        configVideo.imageGroupId = imageGroupId;
        return this;
    }

    public void setStatsListener(PlaybackControl statsListener) {
        this.statsListener = statsListener;
    }

    /**
     * For example, 1920x1080 or a size of 0 takes the full path with orientation change, while
     * 720x1280 uses enterFullScreen, which keeps the orientation.
     */
    public void adjustForSize(int width, int height) {
        if(width <= 0 || height <= 0){
            requestFullScreen();
        }else if(width > height){
            requestFullScreen();
        }else{
            enterFullScreen();
        }
    }

    /**
     * Only playFrom reads this; play still shows the non-WIFI prompt.
     */
    public PlayerView setForcePlay(boolean forcePlay) {
        this.configVideo.forcePlay = forcePlay;
        return this;
    }
}
