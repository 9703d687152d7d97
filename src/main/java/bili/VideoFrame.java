/*
 * Data holder for one video frame: raw bytes or a frameInfo holder, pixel format and buffer type
 * (both Unknown until set), rotation, width and height.
 */
package bili;

import com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType;
import com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat;

public final class VideoFrame {
    public EglContextHolder frameInfo;
    public V2TXLivePixelFormat pixelFormat = V2TXLivePixelFormat.V2TXLivePixelFormatUnknown;

    public V2TXLiveBufferType bufferType = V2TXLiveBufferType.V2TXLiveBufferTypeUnknown;
    public int rotation;
    public byte[] data;
    public int width;
    public int height;

}
