// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.capture;

public class ImageCapture {
    public interface CaptureListener {
        void onCaptureFailed(int a0, int a1);
        void onCaptureSucceed(int a0, long a1, int a2, int a3, android.graphics.Bitmap a4, int a5);
    }
}
