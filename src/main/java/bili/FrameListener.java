package bili;

import com.tencent.thumbplayer.api.TPVideoFrameBuffer;

/**
 * Single-method callback invoked with each video frame buffer.
 */
public interface FrameListener {
    /**
     * Handles a video frame buffer.
     *
     * @param buffer The video frame buffer.
     */
    void onFrameAvailable(TPVideoFrameBuffer buffer);
}
