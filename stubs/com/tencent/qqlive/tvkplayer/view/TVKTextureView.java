// Stand-in for the video player SDK (TVK player), which cannot be had here: the TextureView a video
// is drawn into. It tells the view callback when its surface is made, resized and gone, keeps the
// video's size to lay itself out at the video's aspect ratio (scaled and rotated as asked), and
// keeps a surface texture handed back to it.
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class TVKTextureView extends TextureView implements ITVKViewBase, TextureView.SurfaceTextureListener {
    /** setXYaxis: keep the video's aspect ratio inside the view. */
    public static final int XY_AXIS_FIT = 0;
    /** setXYaxis: stretch the video to the view. */
    public static final int XY_AXIS_FILL = 1;
    private viewCreateCallBack mCallBack;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mXYaxis = XY_AXIS_FIT;
    private int mDegree;

    public TVKTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setViewCallBack(viewCreateCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void setOpaqueInfo(boolean opaque) {
        setOpaque(opaque);
    }

    @Override
    public void setVideoWidthAndHeight(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public void setXYaxis(int type) {
        mXYaxis = type;
    }

    @Override
    public void setScaleParam(float scale) {
        if (scale > 0) {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    /** Only right angles turn the picture. */
    @Override
    public boolean setDegree(int degree) {
        if (degree % 90 != 0) {
            return false;
        }
        mDegree = degree;
        setRotation(degree);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mXYaxis == XY_AXIS_FIT && mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0) {
            boolean turned = mDegree % 180 != 0;
            int videoW = turned ? mVideoHeight : mVideoWidth;
            int videoH = turned ? mVideoWidth : mVideoHeight;
            if ((long) videoW * height > (long) width * videoH) {
                height = (int) ((long) width * videoH / videoW);
            } else {
                width = (int) ((long) height * videoW / videoH);
            }
            if (turned) {
                int t = width;
                width = height;
                height = t;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mCallBack != null) {
            mCallBack.onViewCreated(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mCallBack != null) {
            mCallBack.onViewChanged(surface, width, height);
        }
    }

    /** The callback says whether the texture may go: false keeps it for a later setSurfaceTexture. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return mCallBack == null || mCallBack.onViewDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
