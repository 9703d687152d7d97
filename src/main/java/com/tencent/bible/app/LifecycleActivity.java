/*
 * Base activity that forwards each lifecycle callback first to the LifecycleDispatcher singleton
 * and then to callbacks registered on this activity alone. It keeps started and resumed flags and
 * blocks touches on its window while paused. When stopped, it sends a delayed message on a
 * main-looper handler, and resuming cancels it. If the message fires 1000 ms later while the
 * activity is not finishing, LifecycleDispatcher.onEnterBackground checks whether the app really
 * left the foreground. Starting an activity adds FLAG_ACTIVITY_NO_USER_ACTION, so the launch does
 * not count as the user leaving.
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;

/**
 * 基础Activity，提供生命周期管理
 *
 */
public class LifecycleActivity extends AppCompatActivity  {


    /**
     * The message code is the background check, and the delay is in milliseconds after onStop
     * before that check runs.
     */
    private static final int WHAT_TO_ENTER_BACKGROUND = 1;
    private static final int DURATION_OF_STOP_STATUS_TO_ENTER_BACKGROUND = 1000;

    /**
     * Returns false for null messages or a finishing activity, so a background check queued before
     * finish is dropped.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) {
                return false;
            }

            if (isFinishing()) {
                return false;
            }

            return handleMessageLogic(msg);
        }

    };

    /**
     * Captured at construction so that isMainThread can compare threads by identity.
     */
    private Thread mMainThread = Looper.getMainLooper().getThread();
    /**
     * Bound to the main looper, so posted runnables and the delayed message run on the main thread
     * whichever thread calls post.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), mHandlerCallback);

    private boolean mResumed = false;
    private boolean mStarted = false;

    /**
     * Subclasses that override this should call super, or the background check stops working. This
     * implementation always returns false.
     */
    protected boolean handleMessageLogic(Message msg) {
        if (msg.what == WHAT_TO_ENTER_BACKGROUND) {
            LifecycleDispatcher.getInstance().onEnterBackground(this);
        }
        return false;
    }

    public final boolean isActivityResumed() {
        return mResumed;
    }

    public final boolean isActivityStarted() {
        return mStarted;
    }

    public final boolean isMainThread() {
        return mMainThread == Thread.currentThread();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every dispatch follows this order: the global dispatcher first, then this activity's own
        // callbacks.
        LifecycleDispatcher.getInstance().dispatchActivityResult(this, requestCode, resultCode, data);
        dispatchActivityResultInner(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchActivityCreated(this, savedInstanceState);
        dispatchActivityCreatedInner(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleDispatcher.getInstance().dispatchActivityDestroyed(this);
        dispatchActivityDestroyedInner(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before dispatching, so callbacks already see isActivityResumed as true.
        mResumed = true;
        LifecycleDispatcher.getInstance().dispatchActivityResumed(this);
        dispatchActivityResumedInner(this);
        // Re-enables touches that were blocked in onPause.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Cancels a pending background check, so a stop followed by a resume within 1000 ms never
        // reports background.
        removeSetApplicationEnterBackgroundDelay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        LifecycleDispatcher.getInstance().dispatchActivityPaused(this);
        dispatchActivityPausedInner(this);
        // Ignores touches from the pause until the next resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LifecycleDispatcher.getInstance().dispatchActivitySaveInstanceState(this, outState);
        dispatchActivitySaveInstanceStateInner(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
        LifecycleDispatcher.getInstance().dispatchActivityStarted(this);
        dispatchActivityStartedInner(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStarted = false;
        LifecycleDispatcher.getInstance().dispatchActivityStopped(this);
        dispatchActivityStoppedInner(this);

        // Scheduled after the stop callbacks run; the actual decision is made later in
        // handleMessageLogic.
        setApplicationEnterBackgroundDelay();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The user-leave hint is reported to both sets of callbacks as the "detached" event.
        LifecycleDispatcher.getInstance().dispatchActivityDetached(this);
        dispatchActivityUserLeaveHintInner(this);
    }

    private void dispatchActivityCreatedInner(Activity activity, Bundle savedInstanceState) {
        // Iterates a snapshot, so a callback can register or unregister during dispatch. A null
        // snapshot means there is nothing to call.
        Object[] cbs = collectActivityLifecycleCallbacks();
        if (cbs != null) {
            for (int i = 0; i < cbs.length; i++) {
                ((LifecycleDispatcher2.ActivityCallbacks)cbs[i]).onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    private void dispatchActivityResultInner(Activity activity, int requestCode, int resultCode, Intent data) {
        Object[] cbs = collectActivityLifecycleCallbacks();
        if (cbs != null) {
            for (int i = 0; i < cbs.length; i++) {
                ((LifecycleDispatcher2.ActivityCallbacks)cbs[i]).onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    private void dispatchActivityDestroyedInner(Activity activity) {
        Object[] cbs = collectActivityLifecycleCallbacks();
        if (cbs != null) {
            for (int i = 0; i < cbs.length; i++) {
                ((LifecycleDispatcher2.ActivityCallbacks)cbs[i]).onActivityDestroyed(activity);
            }
        }
    }

    private void dispatchActivityResumedInner(Activity activity) {
        Object[] cbs = collectActivityLifecycleCallbacks();
        if (cbs != null) {
            for (int i = 0; i < cbs.length; i++) {
                ((LifecycleDispatcher2.ActivityCallbacks)cbs[i]).onActivityResumed(activity);
            }
        }
    }

    private void dispatchActivityPausedInner(Activity activity) {
        Object[] cbs = collectActivityLifecycleCallbacks();
        if (cbs != null) {
            for (int i = 0; i < cbs.length; i++) {
                ((LifecycleDispatcher2.ActivityCallbacks)cbs[i]).onActivityPaused(activity);
            }
        }
    }

    private void dispatchActivitySaveInstanceStateInner(Activity activity, Bundle outState) {
        Object[] cbs = collectActivityLifecycleCallbacks();
        if (cbs != null) {
            for (int i = 0; i < cbs.length; i++) {
                ((LifecycleDispatcher2.ActivityCallbacks)cbs[i]).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    private void dispatchActivityStartedInner(Activity activity) {
        Object[] cbs = collectActivityLifecycleCallbacks();
        if (cbs != null) {
            for (int i = 0; i < cbs.length; i++) {
                ((LifecycleDispatcher2.ActivityCallbacks)cbs[i]).onActivityStarted(activity);
            }
        }
    }

    private void dispatchActivityStoppedInner(Activity activity) {
        Object[] cbs = collectActivityLifecycleCallbacks();
        if (cbs != null) {
            for (int i = 0; i < cbs.length; i++) {
                ((LifecycleDispatcher2.ActivityCallbacks)cbs[i]).onActivityStopped(activity);
            }
        }
    }

    private void dispatchActivityUserLeaveHintInner(Activity activity) {
        Object[] cbs = collectActivityLifecycleCallbacks();
        if (cbs != null) {
            for (int i = 0; i < cbs.length; i++) {
                ((LifecycleDispatcher2.ActivityCallbacks)cbs[i]).onActivityDetached(activity);
            }
        }
    }

    
    /**
     * Always queues, even on the main thread, so the runnable runs after the current message
     * finishes.
     */
    public final void post(Runnable r) {
        mMainHandler.post(r);
    }

    public final void postDelayed(Runnable r, long delayMillis) {
        mMainHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mMainHandler.removeCallbacks(r);
    }

    /**
     * Stored in a HashSet, so registering the same callback twice keeps one entry and dispatch
     * order is not defined.
     */
    public void registerActivityLifecycleCallbacks(LifecycleDispatcher2.ActivityCallbacks cb) {
        synchronized (mActivityLifecycleCallbacks) {
            mActivityLifecycleCallbacks.add(cb);
        }
    }

    public void unregisterActivityLifecycleCallbacks(LifecycleDispatcher2.ActivityCallbacks cb) {
        synchronized (mActivityLifecycleCallbacks) {
            mActivityLifecycleCallbacks.remove(cb);
        }
    }

    private void removeSetApplicationEnterBackgroundDelay() {
        mMainHandler.removeMessages(WHAT_TO_ENTER_BACKGROUND);
    }

    private void setApplicationEnterBackgroundDelay() {
        // Removing first keeps at most one pending message, so repeated stops restart the 1000 ms
        // countdown.
        mMainHandler.removeMessages(WHAT_TO_ENTER_BACKGROUND);
        mMainHandler.sendEmptyMessageDelayed(WHAT_TO_ENTER_BACKGROUND, DURATION_OF_STOP_STATUS_TO_ENTER_BACKGROUND);
    }

    /**
     * Copies under the set's lock, so iteration happens outside the lock. Returns null rather than
     * an empty array when nothing is registered.
     */
    private Object[] collectActivityLifecycleCallbacks() {
        synchronized (mActivityLifecycleCallbacks) {
            if (mActivityLifecycleCallbacks.size() > 0) {
                return mActivityLifecycleCallbacks.toArray();
            } else {
                return null;
            }
        }
    }

    private final HashSet<LifecycleDispatcher2.ActivityCallbacks> mActivityLifecycleCallbacks = new HashSet<LifecycleDispatcher2.ActivityCallbacks>();

    @Override
    public void startActivity(Intent intent) {
        // A null intent is ignored without launching anything. The flag is added to the caller's
        // own Intent object.
        if (intent != null) {
            // 启动的跳转不算用户主动离开，不触发当前Activity的onUserLeaveHint
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent != null) {
            // 启动的跳转不算用户主动离开，不触发当前Activity的onUserLeaveHint
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            super.startActivityForResult(intent, requestCode);
        }
    }
}
