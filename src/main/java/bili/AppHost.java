package bili;

import android.app.Application;

/**
 * The application as the plugins see it: ApplicationPluginInit builds it first, and the plugin
 * start-up reads the application from it.
 */
public class AppHost {
    private final Application application;

    public AppHost(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
