// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public class TPCaptureParams {
    public int format;
    public int height;
    public long requestedTimeMsToleranceAfter;
    public long requestedTimeMsToleranceBefore;
    public int width;
}
