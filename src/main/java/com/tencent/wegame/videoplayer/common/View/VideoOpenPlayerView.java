/*
 * Shows the screen before playback starts: a primary-colored background, an optional background
 * image, a top-left back button and a centered play icon. The back button reports onBack and the
 * play icon reports onRetry to the Listener given through setListener. setPlayerConfig loads the
 * background image when that view exists and sets the back button's visibility from the config
 * flag for the current orientation.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bili.IOpenPlayerView;
import bili.ColorIds;
import bili.PlayerConfig;

import com.tencent.wegame.videoplayer.common.VideoUtils;

public class VideoOpenPlayerView extends FrameLayout implements IOpenPlayerView {
    private Context context;
    private String imageUrl;
    ImageView backgroundImage, backButton;
    /**
     * Does nothing until setListener supplies a listener; the same holds for retryClickListener.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onBack();
        }
    };
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onRetry();
        }
    };
    PlayerConfig playerConfig;
    Listener listener;

    public VideoOpenPlayerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initPlayIcon() {
        ImageView playIconImageView = new ImageView(context);
        playIconImageView.setImageDrawable(VideoUtils.loadDrawable("control_open_play_icon.png", VideoUtils.DIRECTORY.CONTROLLERBASE, context, 1));
        playIconImageView.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams mPlayButtinParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPlayButtinParam.gravity = Gravity.CENTER;
        playIconImageView.setOnClickListener(retryClickListener);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        addView(playIconImageView, param);
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(ColorIds.primaryColor));


        // imageUrl is read while the constructor runs, so the background view is created only if
        // the field is non-empty at that point.
        if (!TextUtils.isEmpty(imageUrl)) {
            backgroundImage = new ImageView(context);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(backgroundImage, param);
        }

        backButton = new ImageView(context);
        // The padding is 16 dp on the left and 65% of that on top, truncated to whole pixels.
        int padding = (int) (16 * VideoUtils.density);
        backButton.setPadding(padding, (int) (padding * 0.65), 0, 0);
        backButton.setImageDrawable(createButtonDrawable("ic_back_bg_player.png", "ic_back_bg_player_s.png", VideoUtils.DIRECTORY.COMMON));

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER | Gravity.LEFT | Gravity.TOP;
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        addView(backButton, param);

        backButton.setOnClickListener(backClickListener);

        initPlayIcon();
    }

    @Override
    public void setPlayerConfig(PlayerConfig playerConfig) {
        // The config is stored before the null check, so passing null clears any earlier config.
        this.playerConfig = playerConfig;
        if (playerConfig == null)
            return;

        // Skipped when initView created no background view.
        if (backgroundImage != null)
            playerConfig.loadImage(backgroundImage, imageUrl);
        // Orientation is read once per call, so after a rotation the visibility changes only on
        // another call.
        if (VideoUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {

            if (this.playerConfig.portraitBackVisible)
                backButton.setVisibility(View.VISIBLE);
            else
                backButton.setVisibility(View.GONE);
        } else {

            if (this.playerConfig.landscapeBackVisible)
                backButton.setVisibility(View.VISIBLE);
            else
                backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Builds a button drawable that uses the shadow image when pressed or focused and the light
     * image otherwise. Both images load at 2/5 of the density in portrait and 9/20 in landscape,
     * so at density 3 the scale is 1.2 or 1.35.
     */
    public StateListDrawable createButtonDrawable(String light, String shadow, VideoUtils.DIRECTORY directory) {
        StateListDrawable drawable = new StateListDrawable();
        int orientation = VideoUtils.getScreenOrientation(context);
        float denominator = orientation == Configuration.ORIENTATION_PORTRAIT ? 5.0f : 20.f;
        float numerator = orientation == Configuration.ORIENTATION_PORTRAIT ? 2.0f : 9.f;
        Drawable enabledDrawable = VideoUtils.loadDrawable(light, directory, context, numerator * VideoUtils.density / denominator);
        Drawable focusedDrawable = VideoUtils.loadDrawable(shadow, directory, context, numerator * VideoUtils.density / denominator);
        Drawable pressedDrawable = VideoUtils.loadDrawable(shadow, directory, context, numerator * VideoUtils.density / denominator);

        // StateListDrawable uses the first entry whose states all match, so order matters.
        // Pressed-enabled is checked first and enabled-focused comes before plain enabled. Plain
        // focused is reached only when the view is disabled, and the empty set catches everything
        // else.
        drawable.addState(View.PRESSED_ENABLED_STATE_SET, pressedDrawable);
        drawable.addState(View.ENABLED_FOCUSED_STATE_SET, focusedDrawable);
        drawable.addState(View.ENABLED_STATE_SET, enabledDrawable);
        drawable.addState(View.FOCUSED_STATE_SET, focusedDrawable);
        drawable.addState(View.EMPTY_STATE_SET, enabledDrawable);
        return drawable;
    }
}
