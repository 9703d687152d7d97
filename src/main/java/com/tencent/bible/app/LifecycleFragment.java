/*
 * Base fragment that forwards its lifecycle callbacks to the LifecycleDispatcher singleton's
 * fragment dispatch methods, each time after calling super. It owns a main-looper handler with
 * itself as the callback. handleMessage logs and drops any message that arrives when the host
 * activity is missing or finishing, or when the fragment is being removed or is detached.
 * Otherwise it passes the message to handleMessageLogic for subclasses. runOnMainThread applies
 * the same validity check before running or queueing work.
 */
package com.tencent.bible.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bili.Logger;

public class LifecycleFragment extends Fragment implements Handler.Callback {
    
    private Thread mMainThread = Looper.getMainLooper().getThread();
    /**
     * Uses this fragment as the handler callback, so every message sent through mMainHandler goes
     * through handleMessage's guards.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * True before attach or after detach (no host activity), while the host finishes, or while the
     * fragment is removed or detached.
     */
    public boolean isInvalid() {
        Activity activity = getActivity();
        return (activity == null || activity.isFinishing() || isRemoving() || isDetached());
    }

    public final boolean isMainThread() {
        return mMainThread == Thread.currentThread();
    }
    
    public final void post(Runnable r) {
        mMainHandler.post(r);
    }
    
    public final void postDelayed2(Runnable r, long delayMillis) {
        mMainHandler.postDelayed(r, delayMillis);
    }
    
    /**
     * When the fragment is invalid, the runnable is dropped. On the main thread it runs at once;
     * from other threads it is queued, and the queued runnable is not checked again when it runs.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (isInvalid()) return;
        
        if (!isMainThread()) {
            mMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
    
    /**
     * These guards mean subclasses reach handleMessageLogic only while the fragment still has a
     * live host.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            Logger.error("LifecycleFragment", "recevie service callback but activity is null or finished!(" + this.getClass().getName() + ")");
            return false;
        }
        
        if (isRemoving() || isDetached()) {
            Logger.error("LifecycleFragment", "recevie service callback but fragment is isRemoving or isDetached!(" + this.getClass().getName() + ")");
            return false;
        }
        
        return handleMessageLogic(msg);
    }

    /**
     * Subclasses override this to handle messages; the default handles none.
     */
    protected boolean handleMessageLogic(Message msg) {
        return false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchFragmentCreated(this, savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifecycleDispatcher.getInstance().dispatchFragmentActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().dispatchFragmentPreAttached(this, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchFragmentPreCreated(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleDispatcher.getInstance().dispatchFragmentDestroyed(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LifecycleDispatcher.getInstance().dispatchFragmentViewDestroyed(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().dispatchFragmentDetached(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LifecycleDispatcher.getInstance().dispatchFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        LifecycleDispatcher.getInstance().dispatchFragmentPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleDispatcher.getInstance().dispatchFragmentResumed(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LifecycleDispatcher.getInstance().dispatchFragmentSaveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LifecycleDispatcher.getInstance().dispatchFragmentStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LifecycleDispatcher.getInstance().dispatchFragmentViewDestroyed(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Forwarded to the dispatcher as a visibility change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LifecycleDispatcher.getInstance().dispatchFragmentVisibilityChanged(this, isVisibleToUser);
    }
    
}
