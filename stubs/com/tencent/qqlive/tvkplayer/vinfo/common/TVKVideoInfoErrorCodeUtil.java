// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vinfo.common;

public class TVKVideoInfoErrorCodeUtil {
    public static int getErrCodeByThrowable(java.lang.Throwable a0) {
        return 0;
    }
}
