/*
 * Black full-size cover drawn over the player, with a centred action button and a back image at
 * the top left. Clicks go to the Switchable in adListener: the back image calls activate and the
 * action button calls deactivate. While adListener is null, both clicks do nothing. Image scale
 * and padding come from VideoUtils.density and from the orientation at the time the view is built.
 */
package com.tencent.wegame.videoplayer.common.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bili.PlayerConfig;
import bili.StringRes;
import bili.Switchable;

import com.tencent.wegame.videoplayer.common.VideoUtils;

public class VideoAdCoverView extends FrameLayout {

    ImageView backImage;
    PlayerConfig config;
    private Context context;

    /**
     * Receives the click events; each click checks it for null first.
     */
    Switchable adListener;
    Button actionButton;

    OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adListener != null) {
                adListener.activate();
            }
            //全屏 (orientation 1 is portrait)
            if (VideoUtils.getScreenOrientation(context) != 1) {
                if (config != null) {
                    if (config.showBackInPortrait) {
                        backImage.setVisibility(VISIBLE);
                    } else {
                        backImage.setVisibility(GONE);
                    }
                }
            }
        }
    };

    OnClickListener adClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adListener != null) {
                adListener.deactivate();
            }
        }
    };

    public VideoAdCoverView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    /**
     * Adds the back image first, then inserts the black layer at index 0. The layer therefore sits
     * underneath, and the back image stays on top where it can be tapped.
     */
    private void initLayout() {
        LinearLayout bgLayout = new LinearLayout(context);
        bgLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams bgLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bgLayoutParam.gravity = Gravity.CENTER;

        bgLayout.setOrientation(LinearLayout.VERTICAL);
        bgLayout.setBackgroundColor(0xff000000);
        actionButton = new Button(context);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setText(context.getString(StringRes.adButtonText));

        backImage = new ImageView(context);
        // E.g. density 3 gives 48px left padding and 31px top padding (48 * 0.65 = 31.2,
        // truncated).
        int padding = (int) (16 * VideoUtils.density);
        backImage.setPadding(padding, (int) (padding * 0.65), 0, 0);
        backImage.setImageDrawable(createStateDrawable("ic_back_bg_player.png", "ic_back_bg_player_s.png", VideoUtils.DIRECTORY.COMMON));
        LinearLayout.LayoutParams backLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
        backImage.setScaleType(ImageView.ScaleType.CENTER);
        addView(backImage, backLayoutParam);
        backImage.setOnClickListener(backClickListener);

        bgLayout.addView(actionButton, bgLayoutParam);
        actionButton.setOnClickListener(adClickListener);

        // -1 for both sides is MATCH_PARENT, so the black layer fills the whole cover.
        LinearLayout.LayoutParams bg = new LinearLayout.LayoutParams(-1, -1);
        bg.gravity = Gravity.CENTER;
        bgLayout.setVisibility(VISIBLE);
        addView(bgLayout, 0, bg);
    }

    /**
     * Scale is density * 2/5 in portrait and density * 9/20 otherwise, e.g. 1.2 or 1.35 at density
     * 3. The pressed file is loaded twice, which gives two separate drawables for the two state
     * entries that use it.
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
        // StateListDrawable uses the first entry whose states all match. The two-state entries
        // therefore come before the single-state ones, and the empty set comes last to catch
        // everything else.
        stateListDrawable.addState(new int[]{16842919, 16842910}, pressedDrawable);
        stateListDrawable.addState(new int[]{16842908, 16842910}, disabledDrawable);
        stateListDrawable.addState(new int[]{16842910}, normalDrawable);
        stateListDrawable.addState(new int[]{16842908}, disabledDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }
}
