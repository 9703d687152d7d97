// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public class TPVideoFrameBuffer {
    public byte[][] data;
    public long ptsMs;
    public int rotation;
    public int srcHeight;
    public int srcWidth;
}
