/*
 * Bridges thumbnail capture requests to ThumbnailEngine: captureFrame submits a request for a path
 * or file descriptor at the requested size and records the caller's callback under the returned
 * request ID. The engine's success or failure events look that callback up by ID and forward to
 * it. After release drops every stored callback, late results find nothing and are ignored.
 */
package bili;

import android.graphics.Bitmap;

import com.tencent.thumbplayer.api.TPCaptureCallBack;
import com.tencent.thumbplayer.core.imagegenerator.TPImageGeneratorParams;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

public class ThumbnailCapturer implements ImageGeneratorListener, ThumbnailEngine.CaptureListener {

    private Map<Integer, TPCaptureCallBack> callbacks = new HashMap<>();
    private String sourcePath;
    /**
     * Only one of sourcePath and fileDescriptor is set, depending on the constructor; both are
     * passed to the engine.
     */
    private FileDescriptor fileDescriptor;

    public ThumbnailCapturer(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public ThumbnailCapturer(FileDescriptor fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    @Override
    public void captureFrame(long timeStamp, TPImageGeneratorParams param, TPCaptureCallBack callback) {
        int requestId = ThumbnailEngine.getInstance().requestCapture(sourcePath, fileDescriptor, timeStamp,
                param.width, param.height, this);
        callbacks.put(requestId, callback);
    }

    @Override
    public void onCaptureFailed(int requestId, int errCode) {
        TPCaptureCallBack callback = callbacks.get(requestId);
        if (callback != null) {
            callback.onCaptureVideoFailed(errCode);
        }
    }

    @Override
    public void onCaptureSuccess(int requestId, long timeStamp, int errCode, int index, Bitmap bmp, long userData) {
        // Only the bitmap is forwarded; timestamp, index and user data are dropped.
        TPCaptureCallBack callback = callbacks.get(requestId);
        if (callback != null) {
            callback.onCaptureVideoSuccess(bmp);
        }
    }

    @Override
    public void release() {
        callbacks.clear();
    }
}
