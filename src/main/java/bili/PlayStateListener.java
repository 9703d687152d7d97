package bili;

/**
 * Told by a player when its video starts playing and when it is paused, so a screen can report
 * or follow playback.
 */
public interface PlayStateListener {
    void play();

    void pause();
}
