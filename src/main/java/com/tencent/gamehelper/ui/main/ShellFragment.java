/*
 * Hosts one child BaseFragment in IdRes.contentContainer, installed once through
 * showContentFragment. That method merges any Bundle stored earlier by setExtraArguments into the
 * child's arguments and posts an optional callback on the app main handler. notifyUpdate calls are
 * forwarded to the child. A registered OnFragmentVisibleListener is told once, on first
 * visibility, whether that shows in setUserVisibleHint or is already true at onAttach.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bili.AppContext;
import bili.IdRes;
import bili.LayoutRes;

import com.tencent.gamehelper.BaseFragment;

public class ShellFragment extends BaseFragment {

    /**
     * Fired at most once per instance, guarded by hasShown.
     */
    private OnFragmentVisibleListener visibleListener;

    /**
     * Set once and never cleared here; while it is non-null, every later showContentFragment call
     * returns early.
     */
    private BaseFragment contentFragment;
    private boolean hasShown = false;//是否已经回调过可见
    /**
     * Only reaches the child if set before showContentFragment runs.
     */
    private Bundle extraArguments;   //需要传递给内容的额外参数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentShell, container, false);
    }

    @Nullable
    public BaseFragment getContentFragment() {
        return contentFragment;
    }

    /**
     * 设置内容显示的fragment
     */
    public void showContentFragment(BaseFragment fragment, Runnable doAfterInit) {
        // Both early returns skip doAfterInit as well.
        if (fragment == null //fragment不可用
                || (contentFragment != null)) {//已经显示了fragment
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Assigned before the transaction, so if the transaction throws and the exception is
        // swallowed, the field stays set and later calls are still refused.
        contentFragment = fragment;

        if (extraArguments != null) {
            // Existing arguments are merged in place, with extras overriding equal keys, so the
            // change reaches the child through the same Bundle even when it is already added. A
            // new Bundle is only attached when the child is not yet added.
            Bundle newArguments = contentFragment.getArguments();
            if (newArguments != null) {
                newArguments.putAll(extraArguments);
            } else {
                newArguments = new Bundle();
                newArguments.putAll(extraArguments);
            }

            if (!contentFragment.isAdded()) {//没有添加子fragment则给其附上欲传递的参数
                contentFragment.setArguments(newArguments);
            }
        }

        try {
            FragmentManager childFragmentManager = getChildFragmentManager();//子fragment管理器
            if (childFragmentManager != null) {
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                // commitAllowingStateLoss does not throw when the host state is already saved; the
                // commit runs asynchronously.
                transaction.replace(IdRes.contentContainer, contentFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }

        if (doAfterInit != null) {
            // Posting instead of calling directly runs doAfterInit in a later main-loop turn,
            // after this method returns.
            AppContext.getInstance().getMainHandler().post(doAfterInit);
        }
    }

    //保存额外参数
    public void setExtraArguments(Bundle extraArguments) {
        this.extraArguments = extraArguments;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setVisibleListener(OnFragmentVisibleListener listener) {
        this.visibleListener = listener;
    }

    public interface OnFragmentVisibleListener {
        void onVisible(ShellFragment shellFragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void notifyUpdate(long range) {
        super.notifyUpdate(range);
        if (contentFragment != null) {
            contentFragment.notifyUpdate(range);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("mHideHeaderView", "setUserVisibleHint");
        if (isVisibleToUser) {
            // The getActivity check stops a callback before attach; onAttach covers a hint that
            // turned true earlier.
            if (!hasShown && visibleListener != null && getActivity() != null) {//首次可见时通知监听者
                visibleListener.onVisible(this);
                hasShown = true;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("mHideHeaderView", "onAttach");
        // Handles a fragment that is already marked visible when it gets attached.
        if (getUserVisibleHint() && !hasShown && visibleListener != null && getActivity() != null) {
            visibleListener.onVisible(this);
            hasShown = true;
        }
    }

    @Override
    public String toString() {
        return new StringBuffer("ShellFragment{")
                .append("hasShown=").append(hasShown)
                .append(", mContentFragment=").append(contentFragment)
                .append("}@").append(hashCode()).toString();
    }

}
