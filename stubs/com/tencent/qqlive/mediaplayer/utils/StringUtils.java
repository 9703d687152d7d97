// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.utils;

public class StringUtils {
    public static java.lang.Object getCacheKey(java.lang.Object a0, int a1) {
        return null;
    }
    public static java.lang.Object getCurrentTime() {
        return null;
    }
    public static int parseInt(java.lang.String a0, int a1) {
        return 0;
    }
}
