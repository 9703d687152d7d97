/*
 * Full-screen black view shown when playback ends, with a back image at the top left and a centred
 * replay icon and label. Clicks go to the Callback set through setCallback: the back image calls
 * onBack and the label calls onRetry. applyConfig chooses whether the back image shows in the
 * current orientation and moves it down by the config's top offset. The view consumes touches, so
 * nothing beneath it receives them.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.PlayerConfig;
import bili.PlayerController;
import bili.StringRes;

import com.tencent.wegame.videoplayer.common.VideoUtils;

public class VideoCompleteView extends FrameLayout implements PlayerController {

    ImageView backImage;
    PlayerConfig config;
    private Context context;
    /**
     * Null until setCallback is called; both click listeners check for null and then do nothing.
     */
    Callback listener;
    private LinearLayout replayContainer;

    OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBack();
            }
        }
    };

    OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRetry();
            }
        }
    };

    public VideoCompleteView(Context context) {
        super(context);
        this.context = context;
        // Builds the back image, which in turn builds the replay row, so the back image is the
        // first child and the row is added after it.
        initBackButton();
    }

    private void initReplayView() {
        replayContainer = new LinearLayout(context);
        replayContainer.setOrientation(LinearLayout.HORIZONTAL);
        ImageView replayImage = new ImageView(context);
        // Scale is density * 9/20 in portrait and density / 2 otherwise, e.g. 0.9 or 1.0 at
        // density 2.
        float replayImageScale;
        // orientation 1 is portrait
        if (VideoUtils.getScreenOrientation(context) == 1) {
            replayImageScale = VideoUtils.density * 9 / 20;
        } else {
            replayImageScale = VideoUtils.density / 2;
        }
        replayImage.setImageDrawable(VideoUtils.loadDrawable("icon_replay.png", VideoUtils.DIRECTORY.RECOMMOND, context, replayImageScale));
        replayImage.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams replayImageLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        replayImageLayoutParam.gravity = Gravity.CENTER;
        replayContainer.addView(replayImage, replayImageLayoutParam);

        TextView replayText = new TextView(context);
        replayText.setText(context.getString(StringRes.replayLabel));
        replayText.setTextColor(Color.WHITE);
        replayText.setGravity(Gravity.CENTER);
        // The orientation is read only at build time, so a later rotation does not change the
        // label size or the icon scale.
        if (VideoUtils.getScreenOrientation(context) == 1) {
            replayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else {
            replayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        replayText.setAlpha(1f);
        replayText.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams replayTextLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        replayContainer.addView(replayText, replayTextLayoutParam);

        // Only the label gets the retry listener; the icon and the rest of the row have no click
        // handler.
        replayText.setOnClickListener(retryClickListener);

        // FrameLayout params with centre gravity place the row in the middle of the view.
        FrameLayout.LayoutParams replayLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        replayLayoutParam.gravity = Gravity.CENTER;

        addView(replayContainer, replayLayoutParam);
    }

    private void initBackButton() {
        setBackgroundColor(Color.BLACK);
        backImage = new ImageView(context);
        // E.g. density 2 gives 32px left padding and 20px top padding; applyConfig later replaces
        // this with the configured top offset added.
        int padding = (int) (16 * VideoUtils.density);
        backImage.setPadding(padding, (int) (padding * 0.65), 0, 0);
        backImage.setImageDrawable(createStateDrawable("ic_back_bg_player.png", "ic_back_bg_player_s.png", VideoUtils.DIRECTORY.COMMON));
        LinearLayout.LayoutParams backLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
        backImage.setScaleType(ImageView.ScaleType.CENTER);
        addView(backImage, backLayoutParam);
        backImage.setOnClickListener(backClickListener);

        initReplayView();
    }

    /**
     * config must be non-null, because its fields are read at once. The orientation is sampled
     * only on this call, so after a rotation it must be called again to update the back image.
     */
    @Override
    public void applyConfig(PlayerConfig config) {
        this.config = config;
        if (VideoUtils.getScreenOrientation(context) == 1) {
            if (this.config.showBackInPortrait) {
                backImage.setVisibility(VISIBLE);
            } else {
                backImage.setVisibility(GONE);
            }
        } else {
            if (this.config.showBackInLandscape) {
                backImage.setVisibility(VISIBLE);
            } else {
                backImage.setVisibility(GONE);
            }
        }

        // Padding is recomputed from the base each time, so repeated calls don't stack the offset.
        // E.g. density 2 and an offset of 24 give a top of 20 + 24 = 44px.
        int padding = (int) (16 * VideoUtils.density);
        backImage.setPadding(padding, (int) (padding * 0.65) + config.getTopOffset(context), 0, 0);
    }

    @Override
    public void setCallback(Callback l) {
        this.listener = l;
    }

    /**
     * Children still get each event through super, but returning true reports every event as
     * handled. The parent therefore does not pass the event on to views underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Same scaling and state order as in VideoAdCoverView: density * 2/5 in portrait and density *
     * 9/20 otherwise. The first matching state entry wins, and the empty set is the fallback.
     */
    public StateListDrawable createStateDrawable(String normalFileName, String pressedFileName, VideoUtils.DIRECTORY directory) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        float BackImageScale;
        if (VideoUtils.getScreenOrientation(context) == 1) {
            BackImageScale = VideoUtils.density * 2 / 5;
        } else {
            BackImageScale = VideoUtils.density * 9 / 20;
        }
        Drawable normalDrawable = VideoUtils.loadDrawable(normalFileName, directory, context, BackImageScale);
        Drawable disabledDrawable = VideoUtils.loadDrawable(pressedFileName, directory, context, BackImageScale);
        Drawable pressedDrawable = VideoUtils.loadDrawable(pressedFileName, directory, context, BackImageScale);
        stateListDrawable.addState(new int[]{16842919, 16842910}, pressedDrawable);
        stateListDrawable.addState(new int[]{16842908, 16842910}, disabledDrawable);
        stateListDrawable.addState(new int[]{16842910}, normalDrawable);
        stateListDrawable.addState(new int[]{16842908}, disabledDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }
}
