// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerWrapperCGIModel {
    public TVKPlayerWrapperCGIModel(android.os.Looper a0, java.lang.Object a1) {
    }
    public void logContext(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerLogContext a0) {
    }
    public void request(int a0, java.lang.Object a1, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a2) {
    }
    public void reset() {
    }
    public interface CGIWrapperCallback {
        void onGetHighRailInfoFailed(int a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.RequestInfo a1, int a2, int a3);
        void onGetHighRailInfoSuccess(int a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.RequestInfo a1, java.lang.String a2, long a3);
        void onGetLiveInfoFailed(int a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.RequestInfo a1, com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo a2);
        void onGetLiveInfoSuccess(int a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.RequestInfo a1, com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo a2);
        void onGetVodInfoFailed(int a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.RequestInfo a1, java.lang.String a2, int a3, int a4, java.lang.String a5);
        void onGetVodInfoSuccess(int a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.RequestInfo a1, com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo a2);
    }
}
