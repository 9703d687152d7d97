// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.objects;

public interface ITVKVrSphere {
    void render(com.tencent.qqlive.tvkplayer.vr.vrtools.TVKDirector a0, int a1, int a2, int a3, int a4);
    void reset();
}
