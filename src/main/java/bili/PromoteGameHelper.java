package bili;

/**
 * The game the server currently promotes (the game settings reply's promoteGameId), kept for the
 * session; 0 when none.
 */
public final class PromoteGameHelper {
    private static volatile int promoteGameId;

    private PromoteGameHelper() {
    }

    public static void setPromoteGameId(int gameId) {
        promoteGameId = gameId;
    }
}
