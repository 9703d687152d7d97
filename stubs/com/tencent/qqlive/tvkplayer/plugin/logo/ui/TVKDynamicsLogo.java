// Stand-in for the video player SDK (TVK player), which cannot be had here: the first kind of
// dynamic logo. Drawing it is the renderer's work, a device here: it keeps the logo, view, sizes,
// mode, track and position it is given and draws nothing (draw() says so).
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine;

public class TVKDynamicsLogo implements ITVKLogoBase {
    private final int mScene;
    private ViewGroup mViewGroup;
    private TVKLogoCommonDefine.TVKLogo mLogo;
    private String mAudioTrack;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mDisplayMode;
    private long mPosition;

    public TVKDynamicsLogo(Context context, ViewGroup viewGroup, int scene) {
        mViewGroup = viewGroup;
        mScene = scene;
    }

    @Override
    public void updateAudioTrack(String audioTrack) {
        mAudioTrack = audioTrack;
    }

    @Override
    public boolean draw() {
        return false;
    }

    @Override
    public void init() {
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public void release() {
        mViewGroup = null;
    }

    @Override
    public void reset() {
        mLogo = null;
        mPosition = 0;
    }

    @Override
    public void resetStartTime() {
        mPosition = 0;
    }

    @Override
    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
    }

    @Override
    public void updateLogoInfo(TVKLogoCommonDefine.TVKLogo logo) {
        mLogo = logo;
    }

    @Override
    public void updatePlayerPosition(long position) {
        mPosition = position;
    }

    @Override
    public void updateView(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }
}
