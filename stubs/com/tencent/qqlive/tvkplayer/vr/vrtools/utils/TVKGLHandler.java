// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.vrtools.utils;

public class TVKGLHandler {
    public void dealMessage() {
    }
    public void post(java.lang.Runnable a0) {
    }
}
