/*
 * Provides static methods for each of the six lifecycle events, each taking an observer and its
 * owner. Every body is empty, so calling any of them has no effect; they can serve as default
 * handlers an observer forwards to.
 */
package bili;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObservers {
    public static void onCreate(DefaultLifecycleObserver $this, @NonNull LifecycleOwner owner) {
    }

    public static void onStart(DefaultLifecycleObserver $this, @NonNull LifecycleOwner owner) {
    }

    public static void onResume(DefaultLifecycleObserver $this, @NonNull LifecycleOwner owner) {
    }

    public static void onPause(DefaultLifecycleObserver $this, @NonNull LifecycleOwner owner) {
    }

    public static void onStop(DefaultLifecycleObserver $this, @NonNull LifecycleOwner owner) {
    }

    public static void onDestroy(DefaultLifecycleObserver $this, @NonNull LifecycleOwner owner) {
    }
}
