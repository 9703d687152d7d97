/*
 * Binds CommentContentView's single body TextView by its id when ButterKnife.bind runs, and clears
 * it again in unbind.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class CommentContentView_ViewBinding implements Unbinder {
    private CommentContentView target;

    @UiThread
    public CommentContentView_ViewBinding(CommentContentView target) {
        // Searches the target view's own hierarchy for the body text.
        this(target, target);
    }

    @UiThread
    public CommentContentView_ViewBinding(CommentContentView target, View source) {
        this.target = target;

        target.mTvContent = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_content, "field 'mTvContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentContentView target = this.target;
        // Calling unbind twice throws, since the first call nulls target before it clears the
        // field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvContent = null;
    }
}
