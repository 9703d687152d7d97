// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vinfo.apiinner;

public interface ITVKVideoInfoResponse {
    void OnSuccess(int a0, com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo a1);
    void onFailure(int requestId, java.lang.String errorCode, int httpCode, int internalCode, java.lang.String message);
}
