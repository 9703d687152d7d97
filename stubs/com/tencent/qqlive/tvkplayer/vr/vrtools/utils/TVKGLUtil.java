// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.vrtools.utils;

public class TVKGLUtil {
    public static java.lang.Object getEGlErrorString(int a0) {
        return null;
    }
}
