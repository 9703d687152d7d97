// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.view;

public interface ITVKRenderSurface {
    void addSurfaceCallBack(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface.IVideoSurfaceCallBack callBack);
    android.view.Surface getRenderObject();
    boolean isSurfaceReady();
    void removeSurfaceCallBack(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface.IVideoSurfaceCallBack callBack);
    void setFixedSize(int width, int height);
    public interface IVideoSurfaceCallBack {
        void onSurfaceChanged(java.lang.Object surfaceOrHolder, int width, int height);
        void onSurfaceCreated(java.lang.Object surfaceOrHolder);
        void onSurfaceDestroy(java.lang.Object surfaceOrHolder);
    }
}
