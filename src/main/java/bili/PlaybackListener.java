package bili;

/**
 * Playback lifecycle of a video player as its controls follow it. VideoPlayer tells it start,
 * pause, resume, stop, end (the player released) and restart (a new config applied); a player may
 * also tell it prepare, prepared, video changed and complete. Every callback does nothing unless
 * overridden.
 */
public interface PlaybackListener {

    /**
     * Shared listener whose callbacks all do nothing.
     */
    PlaybackListener NO_OP = new PlaybackListener() {
    };

    default void onPrepare() {
    }

    default void onPrepared() {
    }

    default void onStart() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onStop() {
    }

    default void onEnd() {
    }

    default void onRestart() {
    }

    default void onVideoChanged() {
    }

    default void onComplete() {
    }
}
