/*
 * Base for application lifecycle callbacks; every hook, including the event hook that takes an id
 * and varargs data, is empty until a subclass overrides it.
 */
package bili;

import android.app.Application;
import android.content.res.Configuration;

public abstract class AppLifecycleListener {

    public void onCreate(Application application) {
    }

    public void onTrimMemory(Application context, int level) {

    }

    public void onTerminate(Application context) {

    }

    public void onConfigurationChanged(Application context, Configuration newConfig) {

    }

    public void onEvent(int eventId, Object... datas) {

    }
}
