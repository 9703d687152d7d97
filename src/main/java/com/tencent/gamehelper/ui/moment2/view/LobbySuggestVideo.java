/*
 * Shows a suggested-video player with a placeholder cover image over it. The constructor inflates
 * the layout, finds the player and adds a cover image as the player's child. When the view leaves
 * the window, it shows the cover again and stops and releases the player. Only the constructor
 * that takes an AttributeSet exists.
 */
package com.tencent.gamehelper.ui.moment2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bili.DrawableRes3;
import bili.IdRes2;
import bili.LayoutRes;

import com.tencent.gamehelper.video.PlayerView;

/**
 * 推荐视频
 */
public class LobbySuggestVideo extends FrameLayout {

    /**
     * Looked up in the inflated layout; the cover is added inside it.
     */
    private PlayerView player;
    private ImageView  cover;

    public LobbySuggestVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.lobby_suggest_video, this, true);
        player = findViewById(IdRes2.player_view);

        cover = new ImageView(context);
        // Full-size, centre-cropped placeholder so the cover fills the whole player area.
        cover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setImageResource(DrawableRes3.video_cover_placeholder);

        player.addView(cover);
    }

    private void showCover() {
        cover.setVisibility(VISIBLE);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Skips cleanup if findViewById found no view with the player id.
        if (player != null) {
            showCover();
            player.stop();
            player.release();
        }
    }
}
