// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKVideoViewBase {
    android.view.ViewGroup getMidLayout();
    void setMidLayout(android.view.ViewGroup a0);
    void setScaleParam(float a0);
    void setXYaxis(int a0);
    public interface IVideoViewCallBack {
        void onSurfaceChanged(java.lang.Object a0);
        void onSurfaceCreated(java.lang.Object a0);
        void onSurfaceDestroy(java.lang.Object a0);
    }
}
