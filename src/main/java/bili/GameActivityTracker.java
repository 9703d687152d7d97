/*
 * Tracks whether a PX5GameActivity exists by registering app-wide activity lifecycle callbacks
 * that set a static flag. The flag becomes true when such an activity is created and false when
 * one is destroyed; every other callback does nothing. registerActivityListener must be called
 * before the flag changes at all.
 */
package bili;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvelia.supportjar.proxy.PX5GameActivity;
import com.tencent.bible.app.LifecycleDispatcher;
import com.tencent.bible.app.LifecycleDispatcher2;

public class GameActivityTracker {
    /**
     * Volatile, so a thread skipping the lock in getInstance never sees a partly built instance.
     */
    private static volatile GameActivityTracker instance;
    /**
     * Static and public, read directly without going through the singleton.
     */
    public static boolean gameActivityAlive = false;

    private GameActivityTracker() {}

    public static GameActivityTracker getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (GameActivityTracker.class) {
                if (instance == null) {
                    instance = new GameActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Each call registers a new callback object, so callers should register once.
     */
    public void registerActivityListener() {
        LifecycleDispatcher.getInstance().registerActivityCallbacks(new LifecycleDispatcher2.ActivityCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof PX5GameActivity) {
                    gameActivityAlive = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared on destroy of any PX5GameActivity, whatever other instances are still
                // alive.
                if (activity instanceof PX5GameActivity) {
                    gameActivityAlive = false;
                }
            }

            @Override
            public void onActivityDetached(Activity activity) {}

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
        });
    }
}
