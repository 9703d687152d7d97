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
    }
}
