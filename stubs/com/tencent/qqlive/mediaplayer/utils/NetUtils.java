// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.utils;

public class NetUtils {
    public static java.lang.String getIpFromUrl(java.lang.String a0) {
        return null;
    }
}
