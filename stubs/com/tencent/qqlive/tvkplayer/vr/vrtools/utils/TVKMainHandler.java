// Stand-in for the video player SDK (TVK player), which cannot be had here: one Handler on the main
// thread, shared by the VR code.
package com.tencent.qqlive.tvkplayer.vr.vrtools.utils;

import android.os.Handler;
import android.os.Looper;

public class TVKMainHandler {
    private static Handler sHandler;

    public static synchronized Handler sharedHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
