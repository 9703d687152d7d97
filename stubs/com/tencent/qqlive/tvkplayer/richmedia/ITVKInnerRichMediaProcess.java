// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia;

public interface ITVKInnerRichMediaProcess {
    void setFlowId(java.lang.String flowId);
    void setOnInnerRichMediaProcessListener(OnInnerRichMediaProcessListener listener);
    void setVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo tvkNetVideoInfo);
    void setVideoWidthAndHeight(int videowidth, int videoHeight);
    void setViewWidthAndHeight(int viewWidth, int viewHeight);
    void setXYaxis(int scaleType);
    public interface OnInnerRichMediaProcessListener {
        long onNeedUpdatePosition(com.tencent.qqlive.tvkplayer.richmedia.ITVKInnerRichMediaProcess a0);
    }
}
