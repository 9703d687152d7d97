package bili;

/**
 * What a player backend reports to the view that shows it: loading, tips, errors, preparation,
 * completion and messages. Every callback does nothing unless overridden.
 */
public interface PlayerListener {

    /**
     * Shared listener whose callbacks all do nothing; backends report to it until one is set.
     */
    PlayerListener NO_OP = new PlayerListener() {
    };

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showTip(String tip) {
    }

    default void showError(int code, String message) {
    }

    default void onPrepared() {
    }

    default void showCompletion() {
    }

    /**
     * Some backends name completion so; it is the same event as showCompletion.
     */
    default void onPlayComplete() {
        showCompletion();
    }

    default void onMessage(String message) {
    }
}
