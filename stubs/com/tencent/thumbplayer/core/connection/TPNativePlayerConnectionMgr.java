// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.core.connection;

public class TPNativePlayerConnectionMgr {
    public int activeAllConnections() {
        return 0;
    }
    public int activeConnection(int a0) {
        return 0;
    }
    public int addConnection(long a0, java.lang.Object a1, long a2, java.lang.Object a3) {
        return 0;
    }
    public void deactiveAllConnections() {
    }
    public void deactiveConnection(int a0) {
    }
    public void init() {
    }
    public void removeConnection(int a0) {
    }
    public void unInit() {
    }
}
