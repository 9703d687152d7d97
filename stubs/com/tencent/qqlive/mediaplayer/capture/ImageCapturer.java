// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.capture;

public class ImageCapturer {
    public int capture(com.tencent.qqlive.mediaplayer.capture.ImageCapturer.CaptureListener a0, android.view.View a1, java.lang.String a2, int a3, long a4, int a5, int a6, java.lang.Object a7) {
        return 0;
    }
    public int captureImage(com.tencent.qqlive.mediaplayer.capture.CaptureListener a0, android.view.View a1, java.lang.String a2, int a3, long a4, int a5, int a6, java.lang.Object a7) {
        return 0;
    }
    public int captureImage(com.tencent.qqlive.mediaplayer.capture.ImageCapturer.CaptureListener a0, android.view.View a1, java.lang.String a2, int a3, long a4, int a5, int a6, java.lang.Object a7) {
        return 0;
    }
    public interface CaptureListener {
        void onCaptureFailed(int a0, int a1);
        void onCaptureSucceed(int a0, long a1, int a2, int a3, android.graphics.Bitmap a4, int a5);
        void onImageCaptured(int a0, android.graphics.Bitmap a1);
    }
}
