/*
 * Callback for player position and duration updates, both given as longs.
 */
package bili;

public interface PlaybackProgressListener {

    void onPositionChanged(long playerPosition);

    void onDurationChanged(long newDuration);

}
