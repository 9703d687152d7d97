// Stand-in for the video player SDK (TVK player), which cannot be had here: a part of the player
// that takes the log context (tags and ids) to log with.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface ITVKPlayerLogged {
    void logContext(TVKPlayerLogContext logContext);
}
