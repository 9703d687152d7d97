/*
 * Declares the calls a MediaCodec wrapper must offer: the lifecycle and buffer-exchange methods
 * that mirror MediaCodec, plus a pool listener, a reuse query and a reset. getCodec exposes the
 * wrapped MediaCodec and is declared non-null.
 */
package bili;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tmediacodec.reuse.ReuseHelper;

/**
 * Wrapper for {@link MediaCodec} instances.
 */
public interface CodecWrapper {
    // MediaCodec methods
    void configure(@NonNull MediaFormat format, @Nullable Surface surface, @Nullable MediaCrypto crypto, int flags);
    /**
     * Marked for API level 23, the level at which MediaCodec itself gained setOutputSurface.
     */
    @TargetApi(23)
    void setOutputSurface(@NonNull Surface surface);
    void flush();
    @NonNull
    MediaCodec getCodec();
    void start();
    void stop();
    void release();
    int dequeueInputBuffer(long timeoutUs);
    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);
    int dequeueOutputBuffer(@NonNull MediaCodec.BufferInfo info, long timeoutUs);
    void releaseOutputBuffer(int index, boolean render);
    // Extensions
    void setCallback(@Nullable CodecPoolListener listener);
    @NonNull
    ReuseHelper.ReuseType queryReuse(@NonNull ReuseInfo reuseInfo);
    void reset();
}
