/*
 * Shows a compact video overlay with a title, a line built from config.totalCount, top and bottom
 * toolbars and a danmaku layer, and turns button clicks into ActionListener calls. The constructor
 * inflates the layout, binds the two text fields and wires the click targets. It then builds a
 * two-line DanmakuController and fills the views from the ConfigVideo through onDestroy. Other
 * code sends danmaku through the Player returned by getPlayerCallback, which forwards to that
 * controller until initViews releases it. bind swaps in a new config but does not redraw, so the
 * views change only when onDestroy runs again.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import bili.ActionListener;
import bili.ButtonRegistry;
import bili.LayoutIds;
import bili.Player;
import bili.ResourceIds8;
import bili.ViewIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONException;
import org.json.JSONObject;

public class UISimpleLayout extends UIBaseLayout implements View.OnClickListener {

    @BindView(ViewIds.tvOnline)
    TextView mTvOnline;
    @BindView(ViewIds.tvSimpleTitle)
    TextView mTvTitle;
    private ConfigVideo config;
    private DanmakuController player;
    /**
     * Starts as ActionListener.NO_OP, so onClick can call it without a null check before
     * setActionListener runs.
     */
    private ActionListener actionListener = ActionListener.NO_OP;
    /**
     * Given out by getPlayerCallback and forwards to the danmaku controller. play, pause, release
     * and resume do nothing once initViews has cleared the controller.
     */
    private Player playerCallback = new Player() {
        @Override
        public void play(String text, int maxSize) {
            if (player != null) {
                player.addDanmaku(text, maxSize);
            }
        }

        @Override
        public void pause() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void release() {
            if (player != null) {
                player.release();
            }
        }

        @Override
        public void resume() {
            if (player != null) {
                player.resume();
            }
        }
    };

    public UISimpleLayout(Context context, ConfigVideo config, VideoPlayer videoManager) {
        super(context);
        this.config = config;
        LayoutInflater.from(context)
                .inflate(LayoutIds.layoutSimple, this, true);
        // Must follow the inflate call, because the views it binds exist only once the layout has
        // been added to this view.
        ButterKnife.bind(this);

        findViewById(ViewIds.btnBack).setOnClickListener(this);
        findViewById(ViewIds.btnInfo).setOnClickListener(this);
        findViewById(ViewIds.btnShare).setOnClickListener(this);
        // The two toolbars have no branch in onClick; being clickable, they take taps that would
        // otherwise reach the views below them.
        findViewById(ViewIds.toolbarTop).setOnClickListener(this);
        findViewById(ViewIds.toolbarBottom).setOnClickListener(this);
        findViewById(ViewIds.btnImageGroup).setOnClickListener(this);
        mTvOnline.setOnClickListener(this);


        // The danmaku view is found by id and cast directly, and the controller is limited to two
        // lines and set up before any Player call can reach it.
        this.player = new DanmakuController.Builder((DanmakuView) findViewById(ViewIds.danmakuView), this.config)
                .setMaxLines(2).build();
        this.player.setup();
        // Fills the title, the online text and the button visibility from config, so it must come
        // after ButterKnife.bind.
        onDestroy();

        // Runs after onDestroy, so a false showShare hides the share button even when showIGroup
        // is 0 and onDestroy has just made it visible.
        if (!config.showShare) {
            findViewById(ViewIds.btnShare).setVisibility(GONE);
        }
    }

    private int getBottomBarHeight() {
        return findViewById(ViewIds.toolbarTop).getHeight();
    }

    @Override
    protected void show() {
        // Slides the top bar up and the bottom bar down by the top toolbar's height over 150 ms,
        // starting from offset 0; hide runs the same moves back to 0. Before layout the height is
        // 0, so nothing moves.
        int height = getBottomBarHeight();
        AnimatorSet times = new AnimatorSet();
        View topToolbar = findViewById(ViewIds.toolbarTop);
        View bottomToolbar = findViewById(ViewIds.toolbarBottom);
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(topToolbar, "translationY", 0, -height);
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomToolbar, "translationY", 0, height);
        times.addListener(animatorListener);
        times.setInterpolator(new AccelerateInterpolator());
        times.playTogether(topAnim, bottomAnim);
        times.setDuration(150L).start();
    }

    @Override
    protected void hide() {
        int height = getBottomBarHeight();
        AnimatorSet times = new AnimatorSet();
        View topToolbar = findViewById(ViewIds.toolbarTop);
        View bottomToolbar = findViewById(ViewIds.toolbarBottom);
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(topToolbar, "translationY", -height, 0);
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomToolbar, "translationY", height, 0);
        times.addListener(animatorListener);
        times.setInterpolator(new AccelerateInterpolator());
        times.playTogether(topAnim, bottomAnim);
        times.setDuration(150L).start();
    }

    @Override
    public void initViews() {
        // A second call finds the field null and skips the release.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void bind(ConfigVideo config) {
        // A null argument keeps the current config, and the views are not refreshed here.
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public void onDestroy() {
        mTvTitle.setText(config.title);
        // totalCount fills the format argument of the resource string, and Html.fromHtml turns any
        // markup in it into styled text.
        String html = getResources().getString(ResourceIds8.resourceId, config.totalCount);
        mTvOnline.setText(Html.fromHtml(html));

        // A positive showIGroup swaps the share button for the image-group button, 0 does the
        // reverse, and a negative value leaves both buttons as they are.
        if (config.showIGroup > 0) {
            findViewById(ViewIds.btnShare).setVisibility(GONE);
            findViewById(ViewIds.btnImageGroup).setVisibility(VISIBLE);
        } else if (config.showIGroup == 0) {
            findViewById(ViewIds.btnShare).setVisibility(VISIBLE);
            findViewById(ViewIds.btnImageGroup).setVisibility(GONE);
        }

        mTvOnline.setVisibility(config.hideOnlieText ? GONE : VISIBLE);
    }

    public Player getPlayerCallback() {
        return playerCallback;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == ViewIds.btnBack) {
            actionListener.onBack();
        } else if (resId == ViewIds.btnShare) {
            // Share calls the base layout's toggle before it notifies the listener.
            toggle();
            actionListener.onShare();
        } else if (resId == ViewIds.btnInfo) {
            actionListener.onInfo();
        } else if (resId == ViewIds.tvOnline) {
            // do nothing
        } else if (resId == ViewIds.btnImageGroup) {
            launchGroupPage(getContext(), config.imageGroupId, 21000);
        }
    }

    /**
     * Builds a request whose type is 10020 and whose param is the text of a second JSON object,
     * not a nested object, holding for example groupId 5 and groupType 21000. It then hands the
     * request to ButtonRegistry.open. If a put throws, the stack trace is printed and open still
     * runs with the fields added so far.
     */
    private static void launchGroupPage(Context context, long groupId, int groupType) {
        JSONObject json = new JSONObject();
        JSONObject param;
        try {
            json.put("type", 10020);
            param = new JSONObject();
            param.put("groupId", groupId);
            param.put("groupType", groupType);
            json.put("param", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ButtonRegistry.open(context, json);
    }

}
