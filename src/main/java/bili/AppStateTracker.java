package bili;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Follows the app's visible state for LifecycleDispatcher: which Activity is in front, whether the
 * user has left it (its leave hint), and whether the app has gone to the background. Each change of
 * state is logged once.
 */
public class AppStateTracker {
    private static final String TAG = "AppStateTracker";

    private static volatile AppStateTracker instance;

    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    private boolean inBackground;
    private boolean userLeft;

    private AppStateTracker() {
    }

    public static AppStateTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AppStateTracker.class) {
                if (instance == null) {
                    instance = new AppStateTracker();
                }
            }
        }
        return instance;
    }

    /**
     * An Activity in front brings the app back from the background and clears the leave hint.
     */
    public synchronized void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
        userLeft = false;
        if (inBackground) {
            inBackground = false;
            DelegatingLogger.info(TAG, "foreground: " + activity.getClass().getSimpleName());
        }
    }

    /**
     * The user pressed home or switched tasks while this Activity was in front.
     */
    public synchronized void onUserLeaveHint(Activity activity) {
        if (resumedActivity.get() == activity && !userLeft) {
            userLeft = true;
            DelegatingLogger.info(TAG, "user left: " + activity.getClass().getSimpleName());
        }
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        if (resumedActivity.get() == activity) {
            resumedActivity = new WeakReference<>(null);
        }
    }

    /**
     * No Activity of the app is in front any more.
     */
    public synchronized void onEnterBackground() {
        if (!inBackground) {
            inBackground = true;
            Activity last = resumedActivity.get();
            DelegatingLogger.info(TAG, "background" + (userLeft ? " (user left)" : "")
                    + (last != null ? ", last: " + last.getClass().getSimpleName() : ""));
        }
    }
}
