package bili;

/**
 * Whether the main page has to run its start-up set-up again when it is next opened; cleared when
 * the mobile page hands over to the main page itself.
 */
public class LaunchState {
    public static volatile boolean needSetup;
}
