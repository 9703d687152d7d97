/*
 * Wraps ExoPlayer MediaSource calls. Preparation forwards with an unset player ID, while the
 * playability and initial-timeline queries return fixed answers without looking at the source.
 */
package bili;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class MediaSourceUtils {
    @Deprecated
    public static void prepareSourceCompat(MediaSource mediaSource, MediaSource.MediaSourceCaller mediaSourceCaller, @Nullable TransferListener transferListener) {
        // PlayerId.UNSET fills the player argument of the three-argument prepareSource call.
        mediaSource.prepareSource(mediaSourceCaller, transferListener, PlayerId.UNSET);
    }

    public static boolean isPlayable(MediaSource mediaSource) {
        return true;
    }

    @Nullable
    public static Timeline getInitialTimeline(MediaSource mediaSource) {
        return null;
    }
}
