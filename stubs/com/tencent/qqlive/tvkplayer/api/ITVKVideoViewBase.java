// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKVideoViewBase {
    void addSurfaceCallBack(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface.IVideoSurfaceCallBack a0);
    void addViewCallBack(com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase.IVideoViewCallBack a0);
    android.view.View getCurrentDisplayView();
    int getViewRenderMode();
    void releaseSurfaceTexture();
    void removeSurfaceCallBack(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface.IVideoSurfaceCallBack a0);
    void removeViewCallBack(com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase.IVideoViewCallBack a0);
    void resetView();
    boolean resumeSurfaceTexture();
    boolean setDegree(int a0);
    void setMidLayout(android.view.View a0);
    boolean storeSurfaceTexture();
    android.view.ViewGroup getMidLayout();
    void setScaleParam(float a0);
    void setXYaxis(int a0);
    public interface IVideoViewCallBack {
        void onSurfaceChanged(java.lang.Object a0);
        void onSurfaceCreated(java.lang.Object a0);
        void onSurfaceDestroy(java.lang.Object a0);
    }
}
