// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia;

public interface ITVKInnerRichMediaProcess {
    void setFlowId(java.lang.String a0);
    void setOnInnerRichMediaProcessListener(OnInnerRichMediaProcessListener a0);
    void setVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a0);
    void setVideoWidthAndHeight(int a0, int a1);
    void setViewWidthAndHeight(int a0, int a1);
    void setXYaxis(int a0);
    public interface OnInnerRichMediaProcessListener {
        long onNeedUpdatePosition(com.tencent.qqlive.tvkplayer.richmedia.ITVKInnerRichMediaProcess a0);
    }
}
