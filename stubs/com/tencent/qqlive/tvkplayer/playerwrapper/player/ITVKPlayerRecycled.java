// Stand-in for the video player SDK (TVK player), which cannot be had here: a part of the player
// wrapper that lets go of what it holds when the wrapper is released.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public interface ITVKPlayerRecycled {
    void recycle();
}
