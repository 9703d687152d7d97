package bili;

import com.tencent.gamehelper.env.EnviromentType;

/**
 * Settings of this edition of the app beside AppConfig: how some screens look, the debug
 * switches, and what the environment and server address say (ServerUrl, EnvUtil).
 */
public final class EditionConfig {
    /** Another look of the settings screen, which hides the message and debug rows. Off. */
    public static final boolean altStyle = false;

    /** Hides the game entries of the personal-info screen. Off. */
    public static final boolean hideGameFeatures = false;

    /** The personal-info screen opens the other info page. Off. */
    public static final boolean useAlternateInfoUrl = false;

    public static final boolean debug = AppConfig.isDebug;

    public static final boolean isDebug = AppConfig.isDebug;

    /** Builds made for the test server. */
    public static final boolean isTestEnv = ServerUrl.isTest;

    /** The folder below the cache directory where splash pictures are kept. */
    public static final String sSplashDir = "splash";

    /** The file ending of the pictures the app saves. */
    public static final String IMAGE_SUFFIX = ".png";

    private EditionConfig() {
    }

    /** Whether the app talks to a test server: a test build, or the test environment picked. */
    public static boolean isTestEnv() {
        return ServerUrl.isTest || EnvUtil.getEnv() == EnviromentType.EnvTypeDebug;
    }

    /** The address the app sends its commands to. */
    public static String getServerUrl() {
        return ServerUrl.getUrl();
    }

    /** The port of the chat room's long connection (ServerUrl.getLongConnectionUrl). */
    public static int getTitleResId() {
        return ServerUrl.getLongConnectionUrl().getPort();
    }

    /** The host of the chat room's long connection. */
    public static String getTitle() {
        return ServerUrl.getLongConnectionUrl().getHost();
    }
}
