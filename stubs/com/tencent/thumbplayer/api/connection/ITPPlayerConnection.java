// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api.connection;

public interface ITPPlayerConnection {
    int activeAllConnections();
    int activeConnection(int a0);
    int addConnection(long a0, com.tencent.thumbplayer.api.connection.TPPlayerConnectionNode a1, long a2, com.tencent.thumbplayer.api.connection.TPPlayerConnectionNode a3);
    void deactiveAllConnections();
    void deactiveConnection(int a0);
    void init();
    void removeConnection(int a0);
    void uninit();
}
