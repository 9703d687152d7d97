/*
 * Utility holder whose only method takes an ExoPlayer load error policy and a timeout in
 * milliseconds.
 */
package bili;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class LoadPolicyUtils {

    // 空实现。
    public static void applyLoadTimeout(LoadErrorHandlingPolicy loadErrorHandlingPolicy, long loadTimeoutMillis) {
    }
}
