// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.view;

public interface ITVKRenderSurface {
    void addSurfaceCallBack(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface.IVideoSurfaceCallBack a0);
    android.view.Surface getRenderObject();
    boolean isSurfaceReady();
    void removeSurfaceCallBack(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface.IVideoSurfaceCallBack a0);
    void setFixedSize(int a0, int a1);
    public interface IVideoSurfaceCallBack {
        void onSurfaceChanged(java.lang.Object a0, int a1, int a2);
        void onSurfaceCreated(java.lang.Object a0);
        void onSurfaceDestroy(java.lang.Object a0);
    }
}
