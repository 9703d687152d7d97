package bili;

/**
 * Told when the user asks a player to share what it shows. NO_OP is the player's callback until a
 * screen sets its own.
 */
public interface ShareCallback {
    ShareCallback NO_OP = new ShareCallback() {
        @Override
        public void onShare() {
        }
    };

    void onShare();
}
