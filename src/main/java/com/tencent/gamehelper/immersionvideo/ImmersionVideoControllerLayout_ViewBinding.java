/*
 * Binds the layout's two views: the constructors look up the progress bar and play icon by id in a
 * source view and store them in the target's fields. unbind clears those fields, and because it
 * nulls target, a second call throws.
 */
package com.tencent.gamehelper.immersionvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class ImmersionVideoControllerLayout_ViewBinding implements Unbinder {
    private ImmersionVideoControllerLayout target;

    @UiThread
    public ImmersionVideoControllerLayout_ViewBinding(ImmersionVideoControllerLayout target) {
        // Uses the target itself as the view tree to search.
        this(target, target);
    }

    @UiThread
    public ImmersionVideoControllerLayout_ViewBinding(ImmersionVideoControllerLayout target, View source) {
        this.target = target;
        target.mSbProgress = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.sb_progress, "field 'mSbProgress'", ProgressBar.class);
        target.mIvPlay = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.iv_play, "field 'mIvPlay'", ImageView.class);
    }

    @Override
    public void unbind() {
        ImmersionVideoControllerLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSbProgress = null;
        target.mIvPlay = null;
    }
}
