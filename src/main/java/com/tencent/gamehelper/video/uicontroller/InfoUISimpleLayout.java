/*
 * Builds the small-screen overlay of a video player: online count, author avatar and nickname, a
 * sound button, a full-screen button and a danmaku view limited to two lines. The constructor
 * inflates and binds the views, registers a playback listener when a controller is given, builds
 * the danmaku controller and fills text from config. The silenced flag records the user's last
 * sound choice. unmute resets the button after construction and on each video change, and
 * syncSilenceState brings the button and mute state back in line with the flag. onClick passes
 * back, share and full-screen actions to the presenter.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ButtonRegistry;
import bili.DrawableRes2;
import bili.IdRes;
import bili.PlaybackListener;
import bili.Player;
import bili.ResourceIds5;
import bili.StringIds;
import bili.VideoPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.model.CommonHeaderItemCreatorForInfo;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频信息层：简单模式
 */
public class InfoUISimpleLayout extends UIBaseLayout implements View.OnClickListener {
    @BindView(IdRes.simpleOnlineText)
    TextView mTvOnline;
    private DanmakuController danmaku;
    private ConfigVideo config;
    private VideoPresenter presenter = VideoPresenter.DEFAULT;
    private VideoPlayer controller;

    @BindView(IdRes.personAvatar)
    ComAvatarViewGroup livePersonAvatar;
    @BindView(IdRes.nicknameText)
    TextView liveNicknameView;
    @BindView(IdRes.silenceBtn)
    ImageView liveSilenceBtn;
    @BindView(IdRes.fullScreenBtn)
    ImageView liveFullBtn;
    /**
     * true means the user's last choice left the button unselected with setMuted(true); only
     * onClick writes this flag.
     */
    private boolean silenced = true;
    /**
     * Set through setContact and drawn only when onDestroy runs afterwards, so it is null during
     * construction.
     */
    private Contact contact;

    public InfoUISimpleLayout(Context context, ConfigVideo config, VideoPlayer controller) {
        super(context);
        this.config = config;
        this.controller = controller;
        // controller may be null. Every later use of it in this class is null-checked.
        if (controller != null) {
            controller.setPlaybackListener(viewListener);
        }
        if (this.config == null) {
            this.config = ConfigVideo.newInstance();
        }
        LayoutInflater.from(context).inflate(ResourceIds5.infoSimpleLayout, this, true);
        ButterKnife.bind(this);

        findViewById(IdRes.simpleTopBar).setOnClickListener(this);
        findViewById(IdRes.simpleBottomBar).setOnClickListener(this);
        findViewById(IdRes.silenceBtn).setOnClickListener(this);
        mTvOnline.setOnClickListener(this);


        //弹幕处理
        DanmakuView danmakuView = findViewById(IdRes.danmakuView);
        // Unlike the full layout, the line limit is fixed at 2 when the controller is built and is
        // not changed later in this class.
        DanmakuController.Builder builder = new DanmakuController.Builder(danmakuView, this.config).setMaxLines(2);
        danmaku = builder.build();

        danmaku.setup();
        // Tears nothing down: it fills the online count and, once a contact is set, the avatar.
        onDestroy();


        boolean showShare = this.config.showShare;
        // silenced starts true, so construction always goes through unmute(): sound-on icon, not
        // selected, setMuted(true).
        if (silenced) {
            unmute();
        } else {
            liveSilenceBtn.setSelected(true);
        }
        liveFullBtn.setImageResource(DrawableRes2.fullScreenIcon);
    }

    private int getBottomBarHeight() {
        return findViewById(IdRes.simpleTopBar).getHeight();
    }

    /**
     * Acts only when the button disagrees with silenced. For example, with silenced false, a video
     * change runs unmute, which deselects the button. A call here then selects it again, calls
     * setMuted(false) and shows the sound-off icon.
     */
    public void syncSilenceState() {
        if (silenced) {
            if (liveSilenceBtn.isSelected()) {
                liveSilenceBtn.setSelected(false);
                if (controller != null) {
                    controller.setMuted(true);
                }
                liveSilenceBtn.setImageDrawable(getResources().getDrawable(DrawableRes2.soundOnIcon));
            }
        } else {
            if (!liveSilenceBtn.isSelected()) {
                liveSilenceBtn.setSelected(true);
                if (controller != null) {
                    controller.setMuted(false);
                }
                liveSilenceBtn.setImageDrawable(getResources().getDrawable(DrawableRes2.soundOffIcon));
            }
        }
    }

    /**
     * Builds a request with type 10020 and a param entry holding groupId and groupType as a JSON
     * string, not a nested object, and hands it to ButtonRegistry. A JSONException is printed, and
     * the partly filled params are still sent.
     */
    private static void openGroupPage(Context context, long groupId, int groupType) {
        JSONObject params = new JSONObject();
        try {
            //跳转页面
            params.put("type", 10020);
            //跳转页面需要的参数
            JSONObject param = new JSONObject();
            param.put("groupId", groupId);
            param.put("groupType", groupType);
            params.put("param", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ButtonRegistry.handle(context, params);
    }

    private PlaybackListener viewListener = new PlaybackListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onVideoChanged() {
            // Each video change resets the button through unmute after 600 ms. silenced is left
            // alone, so syncSilenceState can restore the previous choice.
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    unmute();
                }
            }, 600);
        }
    };

    @Override
    protected void show() {
        // Same slide as the full layout: the top bar moves up and the bottom bar down by the top
        // bar's height over 150 ms.
        int height = getBottomBarHeight();
        AnimatorSet set = new AnimatorSet();
        View bottomBar = findViewById(IdRes.simpleTopBar);
        View sideBar = findViewById(IdRes.simpleBottomBar);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, -height);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(sideBar, "translationY", 0, height);
        set.addListener(animatorListener);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(a1, a2);
        set.setDuration(150).start();
    }

    @Override
    protected void hide() {
        // Animates both bars from their shifted offsets back to 0.
        int height = getBottomBarHeight();
        AnimatorSet set = new AnimatorSet();
        View bottomBar = findViewById(IdRes.simpleTopBar);
        View sideBar = findViewById(IdRes.simpleBottomBar);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(bottomBar, "translationY", -height, 0);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(sideBar, "translationY", height, 0);
        set.addListener(animatorListener);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(a1, a2);
        set.setDuration(150).start();
    }

    @Override
    public void initViews() {
        // Afterwards pause, resume and release in playerCallback skip the null controller.
        if (danmaku != null) {
            danmaku.release();
            danmaku = null;
        }
    }

    @Override
    public void bind(ConfigVideo config) {
        // Null keeps the current config, and nothing is redrawn until onDestroy runs.
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public void onDestroy() {
        String text = getResources().getString(StringIds.onlineCount, config.totalCount);
        mTvOnline.setText(Html.fromHtml(text));
        int showIGroup = config.showIGroup;
        mTvOnline.setVisibility(config.hideOnlieText ? GONE : VISIBLE);

        // Skipped while no contact is set. A userId of 0 or less still shows the avatar and name
        // but turns off avatar clicks.
        if (contact != null) {
            livePersonAvatar.bind(getContext(), CommonHeaderItemCreatorForInfo.createItem(contact));
            liveNicknameView.setText(contact.f_roleName);
            if (contact.f_userId <= 0) {
                livePersonAvatar.enableAvatarClick(false);
            } else {
                livePersonAvatar.enableAvatarClick(true);
            }
        }
    }

    /**
     * Unlike the full layout there is no paused flag, so play adds text even between pause and
     * resume.
     */
    private Player playerCallback = new Player() {

        @Override
        public void play(String text, int colorType) {
            danmaku.addDanmaku(text, colorType);
        }

        @Override
        public void pause() {
            if (danmaku != null) {
                danmaku.pause();
            }
        }

        @Override
        public void resume() {
            if (danmaku != null)
                danmaku.resume();
        }

        @Override
        public void release() {
            if (danmaku != null)
                danmaku.release();
        }
    };

    public Player getPlayerCallback() {
        return playerCallback;
    }

    /**
     * Resets the button and sets muted to true, but leaves silenced as it was.
     */
    public void unmute() {
        liveSilenceBtn.setSelected(false);
        if (controller != null) {
            controller.setMuted(true);
        }
        liveSilenceBtn.setImageDrawable(getResources().getDrawable(DrawableRes2.soundOnIcon));
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == IdRes.backBtn) {
            presenter.onBack();
        } else if (vid == IdRes.simpleShareBtn) {
            toggle();
            presenter.share();
        } else if (vid == IdRes.fullScreenBtn) {
            presenter.fullScreen();
        } else if (vid == IdRes.simpleNoActionBtn) {

        } else if (vid == IdRes.groupBtn) {
            // Passes the fixed group type 21000 together with config.imageGroupId.
            openGroupPage(getContext(), config.imageGroupId, 21000);
        } else if (vid == IdRes.simpleTopBar || vid == IdRes.simpleBottomBar) {
        } else if (vid == IdRes.silenceBtn) {
            // A selected button shows sound-off, uses setMuted(false) and sets silenced to
            // false. A click switches to the opposite state.
            if (controller == null) {
                // With no controller the click changes nothing, so the button and silenced stay in
                // step.
                return;
            }
            if (liveSilenceBtn.isSelected()) {
                liveSilenceBtn.setSelected(false);
                controller.setMuted(true);
                silenced = true;
                liveSilenceBtn.setImageDrawable(getResources().getDrawable(DrawableRes2.soundOnIcon));
            } else {
                liveSilenceBtn.setSelected(true);
                controller.setMuted(false);
                silenced = false;
                liveSilenceBtn.setImageDrawable(getResources().getDrawable(DrawableRes2.soundOffIcon));
            }
        }
    }

    /**
     * Only stores the contact; onDestroy must run afterwards to draw it.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setPresenter(VideoPresenter presenter) {
        this.presenter = presenter;
    }
}
