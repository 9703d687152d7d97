// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: makes frame capturers.
package com.tencent.qqlive.mediaplayer.capture;

import android.content.Context;

public class CaptureFactory {
    public static ImageCapturer create(Context context) {
        return new ImageCapturer();
    }
}
