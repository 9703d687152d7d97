// Stand-in for the video player SDK (TVK player), which cannot be had here: the transparent surface a
// static logo is drawn on over the video. It knows whether its surface is there, and keeps the
// video's size and scale type it is told.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class TVKLogoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private boolean mSurfaceReady;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mType;

    public TVKLogoSurfaceView(Context context) {
        super(context);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
    }

    public boolean isSurfaceReady() {
        return mSurfaceReady;
    }

    public void setVideoWidthHeight(int width, int height, int type) {
        mVideoWidth = width;
        mVideoHeight = height;
        mType = type;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }
}
