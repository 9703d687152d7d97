/*
 * Returns the given ExoPlayer's current playback error, or null when there is none.
 */
package bili;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;

public final class PlayerErrors {
    @Nullable
    public static PlaybackException getError(ExoPlayer player) {
        return player.getPlayerError();
    }
}
