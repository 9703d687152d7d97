// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: grabs a frame of a
// video (by address and position) for an ad to show. There is no decoder here to grab a frame from:
// a capture is started (its request id is returned) and then reported to the listener as failed.
package com.tencent.qqlive.mediaplayer.capture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ImageCapturer {
    /** Error reported for every capture: nothing decodes the video here. */
    public static final int ERROR_NO_DECODER = 1;
    private static int sNextRequestId = 1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private static synchronized int nextRequestId() {
        return sNextRequestId++;
    }

    public int capture(final CaptureListener listener, View view, String url, int format, long positionMs, int width,
            int height, Object searchRange) {
        final int requestId = nextRequestId();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCaptureFailed(requestId, ERROR_NO_DECODER);
                }
            }
        });
        return requestId;
    }

    public int captureImage(CaptureListener listener, View view, String url, int format, long positionMs, int width,
            int height, Object searchRange) {
        return capture(listener, view, url, format, positionMs, width, height, searchRange);
    }

    public int captureImage(final com.tencent.qqlive.mediaplayer.capture.CaptureListener listener, View view,
            String url, int format, long positionMs, int width, int height, Object searchRange) {
        final int requestId = nextRequestId();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCaptureFailed(requestId, ERROR_NO_DECODER);
                }
            }
        });
        return requestId;
    }

    /** What a capture ends with; each callback does nothing unless overridden. */
    public interface CaptureListener {
        default void onCaptureSucceed(int requestId, long positionMs, int width, int height, Bitmap bitmap,
                int tryCount) {
        }

        default void onCaptureFailed(int requestId, int errCode) {
        }

        default void onImageCaptured(int requestId, Bitmap bitmap) {
        }
    }
}
