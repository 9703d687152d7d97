/*
 * Static hooks that take an audio sink with a player id, a latency in microseconds or a preferred
 * output device. Every body is empty, so each call returns without acting on the sink.
 */
package bili;

import android.media.AudioDeviceInfo;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.audio.AudioSink;

public final class AudioSinkHelper {
      public static void attachPlayer(AudioSink audioSink, @Nullable PlayerId playerId) {
      }

      public static void applyLatency(AudioSink sink, long latencyUs) {
      }

      @RequiresApi(23)
      public static void setPreferredDevice(AudioSink audioSink, @Nullable AudioDeviceInfo audioDeviceInfo) {
      }
   }
