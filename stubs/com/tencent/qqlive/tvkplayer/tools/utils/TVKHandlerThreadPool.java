// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKHandlerThreadPool {
    public static com.tencent.qqlive.tvkplayer.tools.utils.TVKHandlerThreadPool getInstance() {
        return null;
    }
    public static android.os.HandlerThread obtain(java.lang.String a0) {
        return null;
    }
    public android.os.HandlerThread obtainShareThread(java.lang.String a0) {
        return null;
    }
    public void recycle(android.os.HandlerThread a0, android.os.Handler a1) {
    }
}
