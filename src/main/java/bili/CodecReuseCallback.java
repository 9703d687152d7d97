/*
 * A single callback that receives a non-null ReuseCodecWrapper when a codec becomes available.
 */
package bili;

import androidx.annotation.NonNull;

import com.tencent.tmediacodec.codec.ReuseCodecWrapper;

public interface CodecReuseCallback {
    void onCodecAvailable(@NonNull ReuseCodecWrapper wrapper);
}
