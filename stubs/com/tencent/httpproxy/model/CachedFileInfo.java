// Stand-in for the player download proxy SDK, which cannot be had here: only the members that its callers use.
package com.tencent.httpproxy.model;

public class CachedFileInfo {
    public long getDuration() {
        return 0;
    }
}
