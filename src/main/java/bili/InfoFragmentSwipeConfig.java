package bili;

/**
 * Whether the news tab's channels may be switched by swiping sideways, as the game settings reply
 * says (swipeSwitch 1).
 */
public final class InfoFragmentSwipeConfig {
    public static volatile boolean enabled;

    private InfoFragmentSwipeConfig() {
    }
}
