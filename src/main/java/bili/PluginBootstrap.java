package bili;

/**
 * Plugin start-up: runs the bridge and route registrars with the application held by
 * ApplicationPluginInit's AppHost.
 */
public final class PluginBootstrap {
    private PluginBootstrap() {
    }

    public static void init() {
        ComponentInitializer.init(ApplicationPluginInit.appHost.getApplication());
    }
}
