package bili;

/**
 * Declares a listener setter, start, stop and a millisecond seek for playback.
 */
public interface PlayerControl2 {
    void setListener(PlayerListener listener);

    void start();

    void stop();

    void seekTo(long msec);
}
