// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api.richmedia;

public interface ITVKRichMediaProcess {
    void setOnRichMediaProcessListener(com.tencent.qqlive.tvkplayer.api.richmedia.ITVKRichMediaProcess.OnRichMediaProcessListener listener);
    void updatePositionMs(long currentPositionMs);
    int requestMediaInfo(com.tencent.qqlive.tvkplayer.api.richmedia.requestinfo.TVKRichMediaRequestInfo richMediaRequestInfo) throws java.lang.IllegalArgumentException;
    void stopRequest(int requestId);
    java.util.ArrayList<com.tencent.qqlive.tvkplayer.api.richmedia.richmediainfo.TVKRichMediaInfo> getAllRichMediaInfos();
    public interface OnRichMediaProcessListener {
        void onRichMediaProcessError(java.lang.Object a0, int a1, int a2, int a3, java.lang.String a4, java.lang.Object a5);
        java.lang.Object onRichMediaProcessResponseInfo(java.lang.Object a0, int a1, java.lang.Object a2);
    }
}
