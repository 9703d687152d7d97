/*
 * Static entry points matching the VideoRendererEventListener callbacks: first frame, dropped
 * frames, errors, decoder lifecycle, input format, video size and frame-processing offset. Each
 * takes the listener plus that event's data. Every method body is empty, so a call returns without
 * invoking the listener.
 */
package bili;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

public final class VideoRendererEventReporter {

  public static void reportRenderedFirstFrame(VideoRendererEventListener listener, Object output, long renderTimeMs) {}

  public static void reportDroppedFrames(VideoRendererEventListener listener, int droppedFrameCount, long elapsedMs) {}

  public static void reportVideoError(VideoRendererEventListener listener, Exception e) {}

  public static void reportDecoderInitialized(VideoRendererEventListener listener, String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

  public static void reportDecoderReleased(final VideoRendererEventListener listener, String decoderName) {}

  public static void reportDecoderEnabled(VideoRendererEventListener listener, DecoderCounters decoderCounters) {}

  public static void reportDecoderDisabled(VideoRendererEventListener listener, DecoderCounters decoderCounters) {}

  /**
   * Deprecated form; reportInputFormatChangedWithEvaluation takes the same format plus a
   * DecoderReuseEvaluation that may be null.
   */
  @Deprecated
  public static void reportInputFormatChanged(VideoRendererEventListener listener, Format format) {}

  public static void reportInputFormatChangedWithEvaluation(VideoRendererEventListener listener, Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {}

  public static void reportVideoSizeChanged(final VideoRendererEventListener listener, VideoSize videoSize) {}

  /**
   * Takes the total offset in microseconds accumulated over frameCount frames.
   */
  public static void reportFrameProcessingOffset(VideoRendererEventListener listener, long totalOffsetUs, int frameCount) {}
}
