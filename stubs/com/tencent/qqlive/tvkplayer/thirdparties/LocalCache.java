// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.thirdparties;

public class LocalCache {
    public static com.tencent.qqlive.tvkplayer.thirdparties.LocalCache get(android.content.Context a0) {
        return null;
    }
    public java.lang.String getAsString(java.lang.String a0) {
        return null;
    }
    public java.lang.Object put(java.lang.String a0, java.lang.String a1) {
        return null;
    }
}
