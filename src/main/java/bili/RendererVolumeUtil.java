/*
 * Declares a static method that takes an ExoPlayer renderer and two volume levels and may throw
 * ExoPlaybackException.
 */
package bili;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Renderer;

public final class RendererVolumeUtil {
   public static void setVolume(Renderer renderer, float primary, float secondary) throws ExoPlaybackException {
   }
}
