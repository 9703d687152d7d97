// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr;

public interface ITVKInnerVRControl extends com.tencent.qqlive.tvkplayer.api.ITVKVRControl {
    void addSurfaceCallBack(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface.IVideoSurfaceCallBack callBack);
    int doRotate(float a0, float a1, float a2);
    void readyRender();
    void releaseRender();
    void removeSurfaceCallBack(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface.IVideoSurfaceCallBack callBack);
    int setVRConfig(java.util.Map<java.lang.String, java.lang.String> mConfigMap);
    int setVrViewPattern(int viewPattern);
    void setRenderSurface(com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface view);
}
