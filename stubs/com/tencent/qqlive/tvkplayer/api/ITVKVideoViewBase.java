// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKVideoViewBase {
    void addSurfaceCallBack(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface.IVideoSurfaceCallBack iVideoSurfaceCallBack);
    void addViewCallBack(com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase.IVideoViewCallBack iVideoViewCallBack);
    android.view.View getCurrentDisplayView();
    int getViewRenderMode();
    void releaseSurfaceTexture();
    void removeSurfaceCallBack(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface.IVideoSurfaceCallBack iVideoSurfaceCallBack);
    void removeViewCallBack(com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase.IVideoViewCallBack iVideoViewCallBack);
    void resetView();
    boolean resumeSurfaceTexture();
    boolean setDegree(int a0);
    void setMidLayout(android.view.View view);
    boolean storeSurfaceTexture();
    android.view.ViewGroup getMidLayout();
    void setScaleParam(float scaleParam);
    void setXYaxis(int a0);
    public interface IVideoViewCallBack {
        void onSurfaceChanged(java.lang.Object a0);
        void onSurfaceCreated(java.lang.Object a0);
        void onSurfaceDestroy(java.lang.Object a0);
    }
}
