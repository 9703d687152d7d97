// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public interface TPCaptureCallBack {
    void onCaptureVideoFailed(int a0);
    void onCaptureVideoSuccess(android.graphics.Bitmap a0);
}
