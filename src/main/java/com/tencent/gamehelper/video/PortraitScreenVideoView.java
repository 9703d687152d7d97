/*
 * A VideoView that always sizes itself to the whole display plus the navigation bar, whatever size
 * its parent offers.
 */
package com.tencent.gamehelper.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PortraitScreenVideoView extends VideoView {
    public PortraitScreenVideoView(@NonNull Context context) {
        super(context);
    }

    public PortraitScreenVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitScreenVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 播放视频
     *
     * @param videoPath video url
     * @param listener  当完成初始播放器的准备工作进入prepared状态时的回调。
     */
    public void playVideo(String videoPath, MediaPlayer.OnPreparedListener listener) {
        // A null or empty path returns early and leaves the previous listener and video untouched.
        if (TextUtils.isEmpty(videoPath)) return;
        // The listener is set before the path so it is in place when preparation finishes.
        setOnPreparedListener(listener);
        setVideoPath(videoPath);
        requestFocus();
    }

    /**
     * 宽度为屏幕宽度，高度为屏幕高度加导航栏高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int softmenuId = getResources()
                .getIdentifier("navigation_bar_height", "dimen", "android");
        // The navigation bar height comes from the platform dimen navigation_bar_height; for
        // example, a 1080x2160 display with a 126 px bar measures 1080x2286, and the incoming
        // measure specs are ignored.
        height += getResources().getDimensionPixelSize(softmenuId);
        setMeasuredDimension(width, height);
    }
}
