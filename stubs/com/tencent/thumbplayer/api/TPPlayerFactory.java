// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public class TPPlayerFactory {
    public static com.tencent.thumbplayer.api.ITPPlayer createTPPlayer(android.content.Context a0) {
        return null;
    }
    public static com.tencent.thumbplayer.api.ITPPlayer createTPPlayer(android.content.Context a0, android.os.Looper a1) {
        return null;
    }
    public static com.tencent.thumbplayer.api.ITPPlayer createTPPlayer(android.content.Context a0, android.os.Looper a1, android.os.Looper a2) {
        return null;
    }
}
