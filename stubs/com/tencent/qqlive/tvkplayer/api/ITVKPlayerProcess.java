// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKPlayerProcess {
    void addEffect(com.tencent.qqlive.tvkplayer.api.TVKPlayerEffect effect);
    int prepare();
    void removeEffect(com.tencent.qqlive.tvkplayer.api.TVKPlayerEffect effect);
}
