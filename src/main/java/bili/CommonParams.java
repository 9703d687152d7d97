package bili;

import org.json.JSONObject;

/**
 * The parameters every report of the app carries. MainApplication sets, once the main process is
 * up, whether the build talks to the test servers and the provider that fills in the device,
 * client, network and account fields.
 */
public class CommonParams {
    private static boolean debug;
    private static Provider extraProvider;

    /** Fills the common fields into params. */
    public interface Provider {
        void fill(JSONObject params);
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setExtraProvider(Provider provider) {
        extraProvider = provider;
    }
}
