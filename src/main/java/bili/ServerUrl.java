package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.env.EnviromentType;

import java.net.URI;

/**
 * The server's address and the app-wide switches that go with it. The address follows the
 * environment picked in the host switch (EnvUtil); in the test environment a host stored under
 * TEST_HOST_KEY, next to the environment, takes the place of the test server's address.
 */
public class ServerUrl {
    public static final String RELEASE_URL = "https://api.gamesite.example";
    public static final String TEST_URL = "https://test-api.gamesite.example";
    public static final String BETA_URL = "https://beta.api.gameapp.example";

    /** The host the test environment talks to instead of TEST_URL, e.g. http://localhost:8080. */
    public static final String TEST_HOST_KEY = "_env_host_";

    /** The chat room's long connection (tcp://host:port) outside the test environment. */
    public static final String LONG_CONNECTION_URL = "tcp://chat.gamesite.example:8000";

    /** The long connection the test environment uses instead, e.g. tcp://localhost:9000. */
    public static final String TEST_LONG_CONNECTION_KEY = "_env_tcp_host_";

    /** Where the last mobile page address is kept between launches. */
    public static final String mobileUrlKey = "KEY_MOBILE_URL";
    public static String mobileUrl = "";

    /** The QQ open platform app id the app signs in with. */
    public static String appId = AppConfig.qqAppId;

    /** Set in builds made for the test server. */
    public static boolean isTest = false;

    /** Set when the server says its service is stopped; no scene is sent while it is set. */
    public static volatile boolean serviceStopped = false;

    public static boolean isMobile = false;
    public static boolean isMobileApp = false;
    public static boolean slideMenuEnabled = false;
    public static boolean initialized = false;

    /**
     * The address that commands are sent to.
     */
    public static String getUrl() {
        EnviromentType env = EnvUtil.getEnv();
        if (env == EnviromentType.EnvTypeDebug) {
            String host = MmkvPrefs.getDefault().getStringOr(TEST_HOST_KEY, "");
            return !TextUtils.isEmpty(host) ? host.trim() : TEST_URL;
        }
        if (env == EnviromentType.EnvTypeBeta) {
            return BETA_URL;
        }
        return RELEASE_URL;
    }

    /** The chat room's long connection: the test environment's setting, if any, else LONG_CONNECTION_URL. */
    public static URI getLongConnectionUrl() {
        String url = EnvUtil.getEnv() == EnviromentType.EnvTypeDebug
                ? MmkvPrefs.getDefault().getStringOr(TEST_LONG_CONNECTION_KEY, "") : "";
        return URI.create(!TextUtils.isEmpty(url) ? url.trim() : LONG_CONNECTION_URL);
    }

    public static String getBaseUrl() {
        return getUrl();
    }
}
