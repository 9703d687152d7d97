// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

public class TVKVideoInfoRequest {
    public void logContext(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerLogContext a0) {
    }
    public int startRequest(com.tencent.qqlive.tvkplayer.vinfo.vod.TVKVideoInfoParams a0, com.tencent.qqlive.tvkplayer.vinfo.apiinner.ITVKVideoInfoResponse a1) {
        return 0;
    }
}
