/*
 * Shows a playback error: a message line, an orange retry text and a top-left back button, all
 * built in code. The retry text reports onRetry and the back button reports onBack to the Listener
 * from setListener. setPlayerConfig stores the config and sets the back button's visibility from
 * the flag for the current orientation. The back click also reads the stored config after
 * reporting.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.IPlayErrorView;
import bili.PlayerConfig;
import bili.StringRes;

import com.tencent.wegame.videoplayer.common.VideoUtils;

public class VideoPlayerrorView extends FrameLayout implements IPlayErrorView 	{
    Listener listener;
    ImageView backButton;
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onBack();

            // After reporting back, in any orientation other than portrait, the button's
            // visibility is set from the stored config's portrait flag. Nothing changes when no
            // config has been set.
            if (VideoUtils.getScreenOrientation(context) != Configuration.ORIENTATION_PORTRAIT) {
                if (playerConfig != null) {
                    if (playerConfig.portraitBackVisible)
                        backButton.setVisibility(View.VISIBLE);
                    else
                        backButton.setVisibility(View.GONE);
                }
            }
        }
    };
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onRetry();
        }
    };
    PlayerConfig playerConfig;
    /**
     * Package-visible and created without text; only its color and size are set here.
     */
    TextView errorText;
    private Context context;

    public VideoPlayerrorView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // A centered vertical column holding the error text above the retry text.
        LinearLayout errorLayout = new LinearLayout(context);
        errorLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorText = new TextView(context);
        errorText.setTextColor(Color.WHITE);

        // The back button gets 16 dp of left padding, 65% of that on top, and the state drawable
        // from createButtonDrawable.
        backButton = new ImageView(context);
        int padding = (int) (16 * VideoUtils.density);
        backButton.setPadding(padding, (int) (padding * 0.65), 0, 0);
        backButton.setImageDrawable(createButtonDrawable("ic_back_bg_player.png", "ic_back_bg_player_s.png", VideoUtils.DIRECTORY.COMMON));

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.gravity = Gravity.CENTER | Gravity.LEFT | Gravity.TOP;
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        addView(backButton, param2);

        backButton.setOnClickListener(backClickListener);

        errorLayout.addView(errorText, param);
        TextView retryText = new TextView(context);
        retryText.setTextColor(android.graphics.Color.rgb(255, 112, 0));
        retryText.setText(context.getString(StringRes.retryText));

        // Portrait uses 13 dp for both texts; any other orientation uses 14 dp for the message and
        // 15 dp for the retry text. The sizes are fixed at construction.
        if (VideoUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            retryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            retryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        retryText.setOnClickListener(retryClickListener);
        // A top margin of 5 × density pixels is set on this params object before it is passed for
        // the retry text.
        param.topMargin = (int) (VideoUtils.density * 5);
        errorLayout.addView(retryText, param);

        // A new params object lets the column fill the frame, and its own gravity then centers the
        // two texts.
        param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        errorLayout.setVisibility(View.VISIBLE);
        addView(errorLayout, param);
    }

    @Override
    public void setPlayerConfig(PlayerConfig config) {
        // A null config is ignored and the earlier config is kept.
        if (config == null)
            return;

        this.playerConfig = config;
        // Orientation is read once per call; after a rotation the visibility changes only on
        // another call or a back click.
        if (VideoUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {

            if (playerConfig.portraitBackVisible)
                backButton.setVisibility(View.VISIBLE);
            else
                backButton.setVisibility(View.GONE);
        } else {

            if (playerConfig.landscapeBackVisible)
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
     * Uses the same scale rule as the open-player view: 2/5 of the density in portrait and 9/20
     * otherwise, giving 0.8 and 0.9 at density 2. The shadow image is used when the button is
     * pressed or focused.
     */
    public StateListDrawable createButtonDrawable(String light, String shadow, VideoUtils.DIRECTORY directory) {
        StateListDrawable drawable = new StateListDrawable();
        int orientation = VideoUtils.getScreenOrientation(context);
        float denominator = orientation == Configuration.ORIENTATION_PORTRAIT ? 5.0f : 20.f;
        float numerator = orientation == Configuration.ORIENTATION_PORTRAIT ? 2.0f : 9.f;
        Drawable enabledDrawable = VideoUtils.loadDrawable(light, directory, context, numerator * VideoUtils.density / denominator);
        Drawable focusedDrawable = VideoUtils.loadDrawable(shadow, directory, context, numerator * VideoUtils.density / denominator);
        Drawable pressedDrawable = VideoUtils.loadDrawable(shadow, directory, context, numerator * VideoUtils.density / denominator);

        // Entries match in the order added, so the pressed and enabled-focused states must come
        // before plain enabled. The empty set matches any state and must stay last.
        drawable.addState(View.PRESSED_ENABLED_STATE_SET, pressedDrawable);
        drawable.addState(View.ENABLED_FOCUSED_STATE_SET, focusedDrawable);
        drawable.addState(View.ENABLED_STATE_SET, enabledDrawable);
        drawable.addState(View.FOCUSED_STATE_SET, focusedDrawable);
        drawable.addState(View.EMPTY_STATE_SET, enabledDrawable);
        return drawable;
    }
}
