package bili;

/**
 * Told when the user leaves a player through its back button. NO_OP is the player's listener
 * until a screen sets its own, so the button then does nothing more than it shows.
 */
public interface BackListener {
    BackListener NO_OP = new BackListener() {
        @Override
        public void onBack() {
        }
    };

    void onBack();
}
