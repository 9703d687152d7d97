/*
 * Fans out activity and fragment lifecycle events to listeners registered at runtime. Listeners
 * join one of two lists through the public register methods. Package-private dispatch methods,
 * called from code in the same package, copy the matching list under its lock, then call the
 * same-named method on each listener in registration order. Each list is its own lock, so activity
 * traffic and fragment traffic never contend. The nested interfaces define the events, and the two
 * adapter classes supply empty bodies so a listener overrides only what it needs.
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Declared abstract although no abstract methods appear in it, so it can only be instantiated
 * through a subclass. Its only state is the two listener lists below.
 */
public abstract class LifecycleDispatcher2 {
    /**
     * Activity listeners in registration order. The list is also the monitor that guards every
     * read and write of it. This class never removes entries, so the list only grows.
     */
    private final ArrayList<ActivityCallbacks> activityCallbacks = new ArrayList();
    /**
     * Fragment listeners, guarded the same way but by their own monitor, so a fragment dispatch
     * never waits on an activity registration.
     */
    private final ArrayList<FragmentCallbacks> fragmentCallbacks = new ArrayList();

    // Copies the registered callbacks so they are invoked outside the lock; null when none are registered.
    private Object[] snapshotActivityCallbacks() {
        Object[] callbacks;
        synchronized (this.activityCallbacks) {
            // toArray returns a fresh array. A listener that registers another listener while
            // being called therefore changes the list, not the array being looped over, and the
            // newcomer first hears the next event. An empty list yields null rather than an empty
            // array, so callers skip the loop with one null check.
            callbacks = this.activityCallbacks.size() > 0 ? this.activityCallbacks.toArray() : null;
        }
        return callbacks;
    }

    /**
     * Same copy-under-lock as the activity snapshot, taken on the fragment list's monitor. It
     * returns null, not an empty array, when nothing is registered.
     */
    private Object[] snapshotFragmentCallbacks() {
        Object[] callbacks;
        synchronized (this.fragmentCallbacks) {
            callbacks = this.fragmentCallbacks.size() > 0 ? this.fragmentCallbacks.toArray() : null;
        }
        return callbacks;
    }

    /**
     * Appends under the list's lock, so the append cannot interleave with a snapshot being taken.
     * There is no duplicate check, so registering the same instance twice makes it receive every
     * activity event twice.
     */
    public void registerActivityCallbacks(ActivityCallbacks callback) {
        synchronized (this.activityCallbacks) {
            this.activityCallbacks.add(callback);
        }
    }

    /**
     * Fragment counterpart of registerActivityCallbacks, with the same locking and the same lack
     * of a duplicate check.
     */
    public void registerFragmentCallbacks(FragmentCallbacks callback) {
        synchronized (this.fragmentCallbacks) {
            this.fragmentCallbacks.add(callback);
        }
    }

    /**
     * Listeners are called outside the lock. Other threads can therefore register without waiting
     * for slow listeners, and a listener may register another mid-loop without disturbing it. A
     * listener that throws ends the loop, so the listeners after it miss this event and the
     * exception reaches the caller.
     */
    void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
        Object[] callbacks = snapshotActivityCallbacks();
        if (callbacks != null) {
            // The cast always holds because only registerActivityCallbacks adds to this list, and
            // it accepts only ActivityCallbacks. The cast is needed because toArray returns
            // Object[].
            for (Object callback : callbacks) {
                ((ActivityCallbacks) callback).onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    void dispatchActivityDestroyed(Activity activity) {
        Object[] callbacks = snapshotActivityCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((ActivityCallbacks) callback).onActivityDestroyed(activity);
            }
        }
    }

    void dispatchActivityPaused(Activity activity) {
        Object[] callbacks = snapshotActivityCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((ActivityCallbacks) callback).onActivityPaused(activity);
            }
        }
    }

    /**
     * requestCode, resultCode and data are forwarded exactly as given. Nothing here checks or
     * filters them, so every listener sees every result and must pick out its own request codes.
     */
    void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Object[] callbacks = snapshotActivityCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((ActivityCallbacks) callback).onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    void dispatchActivityResumed(Activity activity) {
        Object[] callbacks = snapshotActivityCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((ActivityCallbacks) callback).onActivityResumed(activity);
            }
        }
    }

    /**
     * Every listener receives the same outState object. Writes by an earlier listener are visible
     * to later ones and to the caller, and keys written by two listeners collide.
     */
    void dispatchActivitySaveInstanceState(Activity activity, Bundle outState) {
        Object[] callbacks = snapshotActivityCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((ActivityCallbacks) callback).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    void dispatchActivityStarted(Activity activity) {
        Object[] callbacks = snapshotActivityCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((ActivityCallbacks) callback).onActivityStarted(activity);
            }
        }
    }

    void dispatchActivityStopped(Activity activity) {
        Object[] callbacks = snapshotActivityCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((ActivityCallbacks) callback).onActivityStopped(activity);
            }
        }
    }

    /**
     * Same snapshot-then-loop as the other activity dispatchers. This event has no counterpart
     * among the fragment events.
     */
    void dispatchActivityDetached(Activity activity) {
        Object[] callbacks = snapshotActivityCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((ActivityCallbacks) callback).onActivityDetached(activity);
            }
        }
    }

    /**
     * Mirrors the activity dispatchers against the fragment list. Each fragment dispatcher differs
     * only in which callback it calls and which arguments it passes through.
     */
    void dispatchFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentCreated(fragment, savedInstanceState);
            }
        }
    }

    /**
     * Passes the Context supplied by the caller rather than one read from the fragment.
     */
    void dispatchFragmentPreAttached(Fragment fragment, Context context) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentPreAttached(fragment, context);
            }
        }
    }

    void dispatchFragmentPreCreated(Fragment fragment, Bundle savedInstanceState) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentPreCreated(fragment, savedInstanceState);
            }
        }
    }

    void dispatchFragmentAttached(Fragment fragment) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentAttached(fragment);
            }
        }
    }

    void dispatchFragmentStarted(Fragment fragment) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentStarted(fragment);
            }
        }
    }

    void dispatchFragmentResumed(Fragment fragment) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentResumed(fragment);
            }
        }
    }

    /**
     * Visibility and hidden state are separate events with separate callbacks. The boolean is
     * forwarded as given, so a listener that cares about both must implement both.
     */
    void dispatchFragmentVisibilityChanged(Fragment fragment, boolean visible) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentVisibilityChanged(fragment, visible);
            }
        }
    }

    void dispatchFragmentActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    void dispatchFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentViewCreated(fragment, view, savedInstanceState);
            }
        }
    }

    void dispatchFragmentDestroyed(Fragment fragment) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentDestroyed(fragment);
            }
        }
    }

    void dispatchFragmentDetached(Fragment fragment) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentDetached(fragment);
            }
        }
    }

    /**
     * As with activities, one outState object is shared by all listeners in turn.
     */
    void dispatchFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentSaveInstanceState(fragment, outState);
            }
        }
    }

    void dispatchFragmentPaused(Fragment fragment) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentPaused(fragment);
            }
        }
    }

    void dispatchFragmentViewDestroyed(Fragment fragment) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentViewDestroyed(fragment);
            }
        }
    }

    /**
     * Counterpart of dispatchFragmentVisibilityChanged for the hidden flag. Neither dispatcher
     * derives one flag from the other.
     */
    void dispatchFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        Object[] callbacks = snapshotFragmentCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((FragmentCallbacks) callback).onFragmentHiddenChanged(fragment, hidden);
            }
        }
    }

    /**
     * Fifteen fragment events, each matched one-to-one by a dispatchFragment method above. A
     * method added here also needs a dispatcher and an empty body in FragmentCallbacksAdapter,
     * which is concrete and would otherwise stop compiling.
     */
    public interface FragmentCallbacks {
        void onFragmentActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data);

        void onFragmentAttached(Fragment fragment);

        void onFragmentCreated(Fragment fragment, Bundle bundle);

        void onFragmentDestroyed(Fragment fragment);

        void onFragmentDetached(Fragment fragment);

        void onFragmentHiddenChanged(Fragment fragment, boolean hidden);

        void onFragmentPaused(Fragment fragment);

        void onFragmentPreAttached(Fragment fragment, Context context);

        void onFragmentPreCreated(Fragment fragment, Bundle bundle);

        void onFragmentResumed(Fragment fragment);

        void onFragmentSaveInstanceState(Fragment fragment, Bundle bundle);

        void onFragmentStarted(Fragment fragment);

        void onFragmentViewCreated(Fragment fragment, View view, Bundle bundle);

        void onFragmentViewDestroyed(Fragment fragment);

        void onFragmentVisibilityChanged(Fragment fragment, boolean visible);
    }

    /**
     * Concrete, with every body empty. It can be registered as-is as a listener that does nothing,
     * or subclassed to override only the events of interest.
     */
    public static class FragmentCallbacksAdapter implements FragmentCallbacks {
        @Override
        public void onFragmentAttached(Fragment fragment) {
        }

        @Override
        public void onFragmentDetached(Fragment fragment) {
        }

        @Override
        public void onFragmentPreAttached(Fragment fragment, Context context) {
        }

        @Override
        public void onFragmentPreCreated(Fragment fragment, Bundle savedInstanceState) {
        }

        @Override
        public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        }

        @Override
        public void onFragmentActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
        }

        @Override
        public void onFragmentStarted(Fragment fragment) {
        }

        @Override
        public void onFragmentResumed(Fragment fragment) {
        }

        @Override
        public void onFragmentPaused(Fragment fragment) {
        }

        @Override
        public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
        }

        @Override
        public void onFragmentDestroyed(Fragment fragment) {
        }

        @Override
        public void onFragmentVisibilityChanged(Fragment fragment, boolean visible) {
        }

        @Override
        public void onFragmentViewDestroyed(Fragment fragment) {
        }

        @Override
        public void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        }
    }

    /**
     * Nine activity events, each matched one-to-one by a dispatchActivity method above. A method
     * added here also needs a dispatcher and a matching empty body in ActivityCallbacksAdapter.
     */
    public interface ActivityCallbacks {
        void onActivityCreated(Activity activity, Bundle bundle);

        void onActivityDestroyed(Activity activity);

        void onActivityDetached(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

        void onActivityResumed(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle bundle);

        void onActivityStarted(Activity activity);

        void onActivityStopped(Activity activity);
    }

    /**
     * Unlike the fragment adapter, this one is abstract, so it must be subclassed even when no
     * event is overridden. All nine bodies are empty, so the subclass overrides only what it
     * needs.
     */
    public static abstract class ActivityCallbacksAdapter implements ActivityCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityDetached(Activity activity) {
        }
    }
}
