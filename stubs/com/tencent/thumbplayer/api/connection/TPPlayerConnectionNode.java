// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: one end of a link between two
// players; the node is its own native form.
package com.tencent.thumbplayer.api.connection;

public class TPPlayerConnectionNode {
    public Object getNativeNode() {
        return this;
    }
}
