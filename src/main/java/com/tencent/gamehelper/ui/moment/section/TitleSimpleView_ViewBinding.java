/*
 * Connects TitleSimpleView's @BindView fields to the views of its inflated layout and releases
 * them again. ButterKnife.bind(this) in the TitleSimpleView constructor resolves this class and
 * calls the one-argument constructor, which searches the view itself for each id. unbind clears
 * the stored target first and then nulls every bound field, so a second call throws
 * IllegalStateException instead of running again.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView;

public class TitleSimpleView_ViewBinding implements Unbinder {
    private TitleSimpleView target;

    @UiThread
    public TitleSimpleView_ViewBinding(TitleSimpleView view) {
        this(view, view);
    }

    @UiThread
    public TitleSimpleView_ViewBinding(TitleSimpleView view, View source) {
        target = view;
        view.mTvServer = ViewBindingUtils.findView(source, IdRes2.z2, "field 'mTvServer'", TextView.class);
        view.mTvLock = ViewBindingUtils.findView(source, IdRes2.w2, "field 'mTvLock'", TextView.class);
        view.mIvReport = ViewBindingUtils.findView(source, IdRes2.y2, "field 'mIvReport'", ImageView.class);
        view.mIvAvatar = ViewBindingUtils.findView(source, IdRes2.v2, "field 'mIvAvatar'", ComAvatarViewGroup.class);
        view.mNickNameGroup = ViewBindingUtils.findView(source, IdRes2.x2, "field 'mNickNameGroup'", ComNickNameGroup.class);
        view.mIvSign = ViewBindingUtils.findView(source, IdRes2.A2, "field 'mIvSign'", ImageView.class);
        view.mRoleLayout = ViewBindingUtils.findView(source, IdRes2.r2, "field 'mRoleLayout'", RoleGameIconView.class);
        view.tv_subscribe = ViewBindingUtils.findView(source, IdRes2.Q8, "field 'tv_subscribe'", TextView.class);
        view.medalContainer = ViewBindingUtils.findView(source, IdRes2.Z4, "field 'medalContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TitleSimpleView view = target;
        if (null == view) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        // After these assignments, any TitleSimpleView code that touches a bound field fails with
        // a NullPointerException until the view is bound again.
        view.mTvServer = null;
        view.mTvLock = null;
        view.mIvReport = null;
        view.mIvAvatar = null;
        view.mNickNameGroup = null;
        view.mIvSign = null;
        view.mRoleLayout = null;
        view.tv_subscribe = null;
        view.medalContainer = null;
    }
}
