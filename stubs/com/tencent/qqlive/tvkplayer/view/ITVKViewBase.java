// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.view;

public interface ITVKViewBase {
    boolean setDegree(int a0);
    void setOpaqueInfo(boolean a0);
    void setScaleParam(float a0);
    void setVideoWidthAndHeight(int a0, int a1);
    void setViewCallBack(com.tencent.qqlive.tvkplayer.view.ITVKViewBase.viewCreateCallBack a0);
    void setXYaxis(int a0);
    public interface viewCreateCallBack {
        void onViewChanged(java.lang.Object a0, int a1, int a2);
        void onViewCreated(java.lang.Object a0, int a1, int a2);
        boolean onViewDestroyed(java.lang.Object a0);
    }
}
