// Stand-in for the video player SDK (TVK player), which cannot be had here: the inner view a video is
// drawn into, and the callback told of its surface.
package com.tencent.qqlive.tvkplayer.view;

public interface ITVKViewBase {
    boolean setDegree(int degree);

    void setOpaqueInfo(boolean opaque);

    void setScaleParam(float scale);

    void setVideoWidthAndHeight(int width, int height);

    void setViewCallBack(viewCreateCallBack callBack);

    void setXYaxis(int type);

    interface viewCreateCallBack {
        void onViewCreated(Object renderObject, int width, int height);

        void onViewChanged(Object renderObject, int width, int height);

        boolean onViewDestroyed(Object renderObject);
    }
}
