// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.richmedia.logic.getter;

public interface ITVKRichMediaInfoGetterListener {
    void onRichMediaInfoGetterError(java.lang.Object a0, int a1, int a2, int a3, java.lang.String a4);
    void onRichMediaInfoGetterResponse(java.lang.Object a0, int a1, com.tencent.qqlive.tvkplayer.richmedia.logic.response.TVKObjectRecognitionInfoGetterResponse a2);
}
