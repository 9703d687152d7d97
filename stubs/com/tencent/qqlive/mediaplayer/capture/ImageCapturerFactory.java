// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.capture;

public class ImageCapturerFactory {
    public static com.tencent.qqlive.mediaplayer.capture.ImageCapturer create(android.content.Context a0) {
        return null;
    }
}
