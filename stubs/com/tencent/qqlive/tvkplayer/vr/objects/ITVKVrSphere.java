// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.objects;

public interface ITVKVrSphere {
    void render(com.tencent.qqlive.tvkplayer.vr.vrtools.TVKDirector director, int surfaceExchangeType, int width, int height, int extraParam);
    void reset();
}
