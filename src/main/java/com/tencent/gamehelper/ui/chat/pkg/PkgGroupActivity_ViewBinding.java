/*
 * Binds the group activity's two radio buttons and its pager to views looked up by id, and clears
 * them again on unbind.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class PkgGroupActivity_ViewBinding implements Unbinder {
    private PkgGroupActivity target;

    @UiThread
    public PkgGroupActivity_ViewBinding(PkgGroupActivity target) {
        // Without an explicit source view, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PkgGroupActivity_ViewBinding(PkgGroupActivity target, View source) {
        this.target = target;

        // Each lookup passes the id, a description of the target field and the expected view
        // class.
        target.mRbPkgNormal = ViewBindingUtils.findRequiredView(source, IdRes4.rbPkgNormal, "field 'mRbPkgNormal'", RadioButton.class);
        target.mRbPkgRandom = ViewBindingUtils.findRequiredView(source, IdRes4.rbPkgRandom, "field 'mRbPkgRandom'", RadioButton.class);
        target.mVpPkg = ViewBindingUtils.findRequiredView(source, IdRes4.vpPkg, "field 'mVpPkg'", ViewPager.class);
    }

    public void unbind() {
        PkgGroupActivity target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRbPkgNormal = null;
        target.mRbPkgRandom = null;
        target.mVpPkg = null;
    }
}
