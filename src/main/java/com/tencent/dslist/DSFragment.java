/*
 * Fragment base that reports when it becomes shown to or hidden from the user, combining the
 * resumed state with the user-visible hint. The visible flag makes notifications fire only on
 * transitions. Each notification is forwarded to a fresh instance of the static callbackClass, or
 * dropped when no instance can be made. onCreate also runs the parseArgs hook on the fragment
 * arguments.
 */
package com.tencent.dslist;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bili.FragmentVisibilityListener;

public class DSFragment extends Fragment implements FragmentVisibilityListener {
    // 可见性回调的实现类，每次通知时反射创建实例
    private static Class<? extends FragmentVisibilityListener> callbackClass;

    private static FragmentVisibilityListener createCallback() {
        try {
            if (callbackClass != null) {
                // Needs an accessible no-argument constructor; a failure returns null and drops
                // that notification.
                return callbackClass.newInstance();
            }
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 页面是否可见
    private boolean visible;
    // 页面是否已销毁
    private boolean destroyed;
    protected final String tag = this.getClass().getSimpleName();

    private void notifyShow() {
        // Guards against repeats: for example, onResume with the hint set shows once, and a later
        // setUserVisibleHint(true) while resumed finds visible already true and returns.
        if (visible) {
            return;
        }
        visible = true;
        onFragmentShow(this);
    }

    private void notifyHide() {
        if (!visible) {
            return;
        }
        visible = false;
        onFragmentHide(this);
    }

    public boolean isDestroyedOrFinishing() {
        boolean isDestroyOrFinishing = this.destroyed;
        if (isDestroyOrFinishing) {
            return true;
        }
        Activity activity = getActivity();
        // Also true when detached, since getActivity then returns null.
        return activity == null || activity.isFinishing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is only logged; creation continues even when the arguments are invalid.
        boolean parseArgs = parseArgs(getArguments());
        Log.i(tag, String.format("[onCreate] parseArgs=%s", parseArgs));
    }

    protected boolean parseArgs(Bundle args) {
        return true;
    }

    @Override
    public void onDestroy() {
        // Set before super, so checks made during teardown already see it.
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            notifyShow();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUserVisible) {
        super.setUserVisibleHint(isVisibleToUserVisible);
        if (isVisibleToUserVisible) {
            if (isResumed()) {
                notifyShow();
            }
        } else {
            notifyHide();
        }
    }

    @Override
    public void onFragmentHide(@NonNull Fragment fragment) {
        FragmentVisibilityListener callback = createCallback();
        if (callback == null) {
            return;
        }
        callback.onFragmentHide(fragment);
    }

    @Override
    public void onFragmentShow(@NonNull Fragment fragment) {
        FragmentVisibilityListener callback = createCallback();
        if (callback == null) {
            return;
        }
        callback.onFragmentShow(fragment);
    }
}
