package bili;

/**
 * The first step of MainApplication.onCreate: the main-thread handler and the background pool are
 * made ready before the start code posts work to them.
 */
public class StartupHelper {
    public static void init() {
        UiThreadExecutor.init();
        SharedHolder.instance.mark("StartupHelper.init");
    }
}
