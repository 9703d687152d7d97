// Stand-in for the video player SDK (TVK player), which cannot be had here: one group of a dynamic
// logo's scenes. Drawing the logo is the renderer's work, a device here: the group keeps its sizes,
// view, scale mode and start time and draws nothing.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine;

public class TVKDynamicLogoSceneGroup {
    private final TVKLogoCommonDefine.DynamicLogoInfo.Group mGroup;
    private final int mScene;
    private ViewGroup mView;
    private int mViewWidth;
    private int mViewHeight;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mScaleMode;
    private long mStartTime;
    private long mPosition;

    public TVKDynamicLogoSceneGroup(Context context, TVKLogoCommonDefine.DynamicLogoInfo.Group group, int scene) {
        mGroup = group;
        mScene = scene;
    }

    /** Where the play is: its position, time, definition and audio track. */
    public void flush(long position, long time, String definition, String audioTrack) {
        mPosition = position;
    }

    public void prepare() {
    }

    public void resetStartTime() {
        mStartTime = 0;
    }

    public void start(long startTime) {
        mStartTime = startTime;
    }

    public void updatePlayerSurfaceScaleMode(int mode) {
        mScaleMode = mode;
    }

    public void updateVideoWH(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void updateView(ViewGroup view) {
        mView = view;
    }

    public void updateViewWH(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }
}
