// Stand-in for the video player SDK (TVK player), which cannot be had here: the view a video plays
// in. It keeps the settings and callbacks it is given; the stand-in decoder draws nothing into it.
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import java.util.ArrayList;
import java.util.List;

public class TVKPlayerVideoView extends FrameLayout implements ITVKVideoViewBase {
    private final List<ITVKRenderSurface.IVideoSurfaceCallBack> mSurfaceCallBacks = new ArrayList<>();
    private final List<IVideoViewCallBack> mViewCallBacks = new ArrayList<>();
    private final FrameLayout mMidLayout;
    private int mDegree;
    private float mScale = 1f;
    private int mXYaxis;
    private int mFixedWidth;
    private int mFixedHeight;

    public TVKPlayerVideoView(Context context) {
        super(context);
        mMidLayout = new FrameLayout(context);
        addView(mMidLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addSurfaceCallBack(ITVKRenderSurface.IVideoSurfaceCallBack callBack) {
        if (callBack != null && !mSurfaceCallBacks.contains(callBack)) {
            mSurfaceCallBacks.add(callBack);
        }
    }

    @Override
    public void removeSurfaceCallBack(ITVKRenderSurface.IVideoSurfaceCallBack callBack) {
        mSurfaceCallBacks.remove(callBack);
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callBack) {
        if (callBack != null && !mViewCallBacks.contains(callBack)) {
            mViewCallBacks.add(callBack);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) {
        mViewCallBacks.remove(callBack);
    }

    @Override
    public View getCurrentDisplayView() {
        return this;
    }

    @Override
    public int getViewRenderMode() {
        return 0;
    }

    @Override
    public void releaseSurfaceTexture() {
    }

    @Override
    public boolean resumeSurfaceTexture() {
        return false;
    }

    @Override
    public boolean storeSurfaceTexture() {
        return false;
    }

    @Override
    public void resetView() {
        mDegree = 0;
        mScale = 1f;
        mXYaxis = 0;
    }

    @Override
    public boolean setDegree(int degree) {
        mDegree = degree;
        return true;
    }

    @Override
    public void setMidLayout(View view) {
        mMidLayout.removeAllViews();
        if (view != null) {
            mMidLayout.addView(view);
        }
    }

    @Override
    public ViewGroup getMidLayout() {
        return mMidLayout;
    }

    @Override
    public void setScaleParam(float scale) {
        mScale = scale;
    }

    @Override
    public void setXYaxis(int type) {
        mXYaxis = type;
    }

    public void setFixedSize(int width, int height) {
        mFixedWidth = width;
        mFixedHeight = height;
    }
}
