/*
 * Forwards the offload flag to the given AudioTrack builder's setOffloadedPlayback and returns its
 * result.
 */
package bili;

import android.media.AudioTrack;

public final class AudioTrackBuilderHelper {
    public static AudioTrack.Builder withOffloadedPlayback(AudioTrack.Builder builder, boolean offload) {
        return builder.setOffloadedPlayback(offload);
    }
}
