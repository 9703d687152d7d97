/*
 * Hands fragment resume and pause, activity start and id lookups to the FragmentListener held by
 * UiCallbackRegistry. The listener is fetched again on every call. When none is registered, the
 * notify methods do nothing and resolveId returns 0.
 */
package com.tencent.gamehelper.base.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/**
 * UI回调桥接
 * <p>
 * 将Activity/Fragment相关调用转发给已注册的FragmentListener。
 */
public class ActivityUiBridge {
    /**
     * volatile is required by the double-checked locking in getInstance, so that another thread
     * never reads a reference to a partly constructed bridge.
     */
    private static volatile ActivityUiBridge instance;

    private ActivityUiBridge() {
    }

    public static ActivityUiBridge getInstance() {
        if (instance == null) {
            synchronized (ActivityUiBridge.class) {
                if (instance == null) {
                    instance = new ActivityUiBridge();
                }
            }
        }
        return instance;
    }

    /**
     * The listener is not cached here, so a later setFragmentListener takes effect on the next
     * call.
     */
    public void notifyFragmentResumed(FragmentActivity activity) {
        UiCallbackRegistry.FragmentListener l =
                UiCallbackRegistry.getInstance().getFragmentListener();
        if (l != null) {
            l.onFragmentResumed(activity);
        }
    }

    public int resolveId(String name) {
        UiCallbackRegistry.FragmentListener l =
                UiCallbackRegistry.getInstance().getFragmentListener();
        // The default of 0 lets callers go on without a null check when no listener is set, but 0
        // then also stands for a failed lookup.
        return l != null ? l.resolveId(name) : 0;
    }

    public void notifyFragmentPaused(FragmentActivity activity) {
        UiCallbackRegistry.FragmentListener l =
                UiCallbackRegistry.getInstance().getFragmentListener();
        if (l != null) {
            l.onFragmentPaused(activity);
        }
    }

    public void notifyActivityStarted(Activity activity) {
        UiCallbackRegistry.FragmentListener l =
                UiCallbackRegistry.getInstance().getFragmentListener();
        if (l != null) {
            l.onActivityStarted(activity);
        }
    }
}
