package bili;

/**
 * Told how a paged list's loading goes: a load (or a refresh from the top) started, a load came
 * back with or without anything to show, loading ended (also after a failure). A listener takes
 * only what it needs; DEFAULT takes nothing.
 */
public interface LoadListener {
    LoadListener DEFAULT = new LoadListener() {
    };

    default void onStart() {
    }

    default void showEmpty(boolean empty) {
    }

    default void onFinish() {
    }
}
