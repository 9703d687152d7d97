// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.capture;

public class ImageCapture {
    public interface CaptureListener {
        void onCaptureFailed(int requestId, int errCode);
        void onCaptureSucceed(int requestId, long currentPts, int width, int height, android.graphics.Bitmap bitmap, int errCode);
    }
}
