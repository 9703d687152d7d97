// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api.connection;

public interface ITPPlayerConnection {
    int activeAllConnections();
    int activeConnection(int connectionId);
    int addConnection(long inputNodeHandle, com.tencent.thumbplayer.api.connection.TPPlayerConnectionNode inputNode, long outputNodeHandle, com.tencent.thumbplayer.api.connection.TPPlayerConnectionNode outputNode);
    void deactiveAllConnections();
    void deactiveConnection(int connectionHandle);
    void init();
    void removeConnection(int connectionHandle);
    void uninit();
}
