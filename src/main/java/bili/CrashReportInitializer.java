/*
 * When the application is created, runs the parent onCreate and then ComponentInitializer.init
 * with the app.
 */
package bili;

import android.app.Application;

public class CrashReportInitializer extends AppLifecycleListener {

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        ComponentInitializer.init(app);
    }
}
