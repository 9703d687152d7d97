// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface ITVKPlayerRecycled {
    void logContext(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerLogContext a0);
    void recycle();
}
