package bili;

/**
 * Told when the user taps a player's button that opens the video's own app.
 */
public interface OpenAppListener {
    void onOpenApp();
}
