package bili;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (its first Activity starts) and when it
 * goes to the background (its last started Activity stops), counting the app's started Activities.
 */
public final class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    public interface Listener {
        void onEnterForeground();

        void onEnterBackground();
    }

    private static volatile AppForegroundMonitor instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int started;

    private AppForegroundMonitor() {
    }

    /** The one monitor, watching the application of context from the first call on. */
    public static AppForegroundMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (AppForegroundMonitor.class) {
                if (instance == null) {
                    AppForegroundMonitor monitor = new AppForegroundMonitor();
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(monitor);
                    instance = monitor;
                }
            }
        }
        return instance;
    }

    public AppForegroundMonitor addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }



    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onEnterForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                listener.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
