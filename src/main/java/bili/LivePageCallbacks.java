package bili;

/**
 * The live chat page: a player above a chat page; it starts the stream and hears when it becomes
 * visible.
 */
public interface LivePageCallbacks extends ChatPanel {
    void startPlay();

    void onVisibleChanged(boolean visible);
}
