// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.core.imagegenerator;

public class TPImageGeneratorParams {
    public java.lang.Object height;
    public java.lang.Object width;
}
