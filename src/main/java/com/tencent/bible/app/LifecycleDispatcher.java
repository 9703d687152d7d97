/*
 * Singleton dispatcher that extends LifecycleDispatcher2. For destroyed, resumed and detached
 * events, it runs the base dispatch and then notifies AppStateTracker. onEnterBackground reports
 * background to AppStateTracker only after ActivityTracker confirms the app's package no longer
 * owns the top task.
 */
package com.tencent.bible.app;

import android.app.Activity;

import bili.AppStateTracker;

public class LifecycleDispatcher extends LifecycleDispatcher2 {

    /**
     * Double-checked lazy singleton; it relies on sInstance being volatile.
     */
    public static LifecycleDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (LifecycleDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new LifecycleDispatcher();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called when LifecycleActivity's delayed stop message fires. If the app still owns the top
     * task, for example because another of its activities came forward, nothing is reported.
     */
    public void onEnterBackground(Activity activity) {
        ActivityTracker tracker = ActivityTracker.getInstance(activity.getApplicationContext());
        boolean isForeground = tracker.isAppInForeground();
        if (!isForeground) {
            AppStateTracker.getInstance(activity).onEnterBackground();
        }

    }

    @Override
    void dispatchActivityDestroyed(Activity activity) {
        super.dispatchActivityDestroyed(activity);
        AppStateTracker.getInstance(activity).onActivityDestroyed(activity);
    }

    @Override
    void dispatchActivityResumed(Activity activity) {
        super.dispatchActivityResumed(activity);
        AppStateTracker.getInstance(activity).onActivityResumed(activity);
    }

    @Override
    void dispatchActivityDetached(Activity activity) {
        super.dispatchActivityDetached(activity);
        AppStateTracker.getInstance(activity).onUserLeaveHint(activity);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private LifecycleDispatcher() {
    }

    private static volatile LifecycleDispatcher sInstance;
}
