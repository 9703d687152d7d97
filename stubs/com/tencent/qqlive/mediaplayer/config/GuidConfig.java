// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.config;

public class GuidConfig {
    public static java.lang.Object getGuid() {
        return null;
    }
}
