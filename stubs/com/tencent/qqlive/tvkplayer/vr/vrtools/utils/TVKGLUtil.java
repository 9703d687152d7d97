// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.vrtools.utils;

public class TVKGLUtil {
    /** The EGL error code as text. */
    public static java.lang.String getEGlErrorString(int a0) {
        return "EGL error 0x" + java.lang.Integer.toHexString(a0);
    }
}
