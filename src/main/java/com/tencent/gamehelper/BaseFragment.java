/*
 * Base fragment that layers a single progress dialog, toasts, UI-thread helpers and a destroyed
 * check on top of LifecycleFragment, and stores a last-active timestamp for EngineIdHolder. Dialog
 * work always goes through the host activity's UI thread and is skipped while the fragment has no
 * activity.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import bili.EngineIdHolder;

import com.tencent.bible.app.LifecycleFragment;
import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;

public class BaseFragment extends LifecycleFragment implements EngineIdHolder {
    protected final String mTag = this.getClass().getSimpleName();


    private TGTProgressDialog mProgressDialog;

    public BaseFragment() {
    }

    public void showToast(String msg) {
        // 0 is Toast.LENGTH_SHORT.
        TGTToast.showToast(getActivity(), msg, 0);
    }

    public void showProgressDialog(final String text) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This runs on the UI thread, where runOnUiThread executes at once, so the
                        // previous dialog is cancelled before the new one replaces the field.
                        dismissProgressDialog();
                        mProgressDialog = TGTProgressDialog.show(BaseFragment.this.getActivity(), text);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Does nothing while detached.
     */
    public void runOnUiThread(Runnable runnable) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public void dismissProgressDialog() {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so that a newly created instance reports itself alive in isActivityGone.
        mIsDestroyed = false;
        Log.e("BaseFragment", getClass().getSimpleName() + " onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaseFragment", getClass().getSimpleName() + " onResume");
        if(mProgressDialog != null) {
            // Once resumed, the current dialog can be dismissed by the user.
            mProgressDialog.setCancelable(true);
        }
    }

    /**
     * 获取用户可见性状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("BaseFragment", getClass().getSimpleName() + " isVisibleToUser:" + isVisibleToUser);
    }

    /**
     * Fragment最后一次active时间戳
     */
    private long mLastTimestamp = 0;
    @Override
    public void setLastActiveTime(long timestamp) {
        mLastTimestamp = timestamp;
    }
    @Override
    public long getLastActiveTime() {
        return mLastTimestamp;
    }

    public <T extends View> T findViewOrNull(int id) {
        View rootView = getView();
        if(rootView != null) {
            // Unchecked cast: a wrong T fails only where the caller uses the result; null is
            // returned before the view is created or after it is destroyed.
            return (T)rootView.findViewById(id);
        }
        return null;
    }

    public void onEventReceived(Object event) {

    }

    /**
     * Asks the page to refresh what it shows; a page that only wraps another (ShellFragment)
     * passes it on. Plain pages have nothing to refresh.
     */
    public void notifyUpdate(long range) {
    }

    @Override
    public void onStop() {
        try {
            // Exceptions from super.onStop are swallowed so that stopping the fragment never
            // propagates them to the host.
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean mIsDestroyed;
    @Override
    public void onDestroy() {
        mIsDestroyed = true;
        super.onDestroy();

    }

    /**
     * 当前fragment是否销毁
     */
    public boolean isActivityGone() {
        // Checked in order: this fragment's own onDestroy, detachment, then the host's destroyed
        // flag, or isFinishing for other activity types.
        if (mIsDestroyed){
            return true;
        }
        Activity activity = getActivity();
        if (activity == null){
           return true;
        }
        if (activity instanceof GameHelperBaseActivity){
            return ((GameHelperBaseActivity)activity).isDestroyed_();
        } else {
            return activity.isFinishing();
        }
    }
}
