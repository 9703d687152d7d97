// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api.connection;

public class TPPlayerConnectionNode {
    public java.lang.Object getNativeNode() {
        return null;
    }
}
