// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: what a frame capture
// ends with.
package com.tencent.qqlive.mediaplayer.capture;

import android.graphics.Bitmap;

public interface CaptureListener {
    void onCaptureSucceed(int requestId, long positionMs, int width, int height, Bitmap bitmap, int tryCount);

    void onCaptureFailed(int requestId, int errCode);
}
