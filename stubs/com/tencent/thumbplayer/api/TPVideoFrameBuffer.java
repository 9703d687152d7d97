// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public class TPVideoFrameBuffer {
    public java.lang.Object data;
    public java.lang.Object ptsMs;
    public java.lang.Object rotation;
    public java.lang.Object srcHeight;
    public java.lang.Object srcWidth;
}
