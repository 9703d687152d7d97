/*
 * Assigns the twelve view fields of InfoVideoItemView, the six views of each column, by id lookup
 * inside a root view, and unbind sets every one back to null.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class InfoVideoItemView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. null marks that the bindings have been cleared.
     */
    private InfoVideoItemView target;

    @UiThread
    public InfoVideoItemView_ViewBinding(InfoVideoItemView infoVideoItemView) {
        // Uses the item view itself as the root for the lookups.
        this(infoVideoItemView, infoVideoItemView);
    }

    @UiThread
    public InfoVideoItemView_ViewBinding(InfoVideoItemView infoVideoItemView, View view) {
        this.target = infoVideoItemView;
        // Each lookup receives the quoted field name to describe the field it fills.
        infoVideoItemView.ivLeft = ViewBindingUtils.findRequiredViewAsType(view, IdRes.ivLeft, "field 'ivLeft'", ImageView.class);
        infoVideoItemView.tvLeftTitle = ViewBindingUtils.findRequiredViewAsType(view, IdRes.tvLeftTitle, "field 'tvLeftTitle'", TextView.class);
        infoVideoItemView.tvLeftVideoTime = ViewBindingUtils.findRequiredViewAsType(view, IdRes.tvLeftVideoTime, "field 'tvLeftVideoTime'", TextView.class);
        infoVideoItemView.tvLeftLike = ViewBindingUtils.findRequiredViewAsType(view, IdRes.tvLeftLike, "field 'tvLeftLike'", TextView.class);
        infoVideoItemView.tvLeftComment = ViewBindingUtils.findRequiredViewAsType(view, IdRes.tvLeftComment, "field 'tvLeftComment'", TextView.class);
        // The column containers are plain View fields, so they are looked up without a type
        // argument.
        infoVideoItemView.llLeft = ViewBindingUtils.findRequiredView(view, IdRes.llLeft, "field 'llLeft'");
        infoVideoItemView.ivRight = ViewBindingUtils.findRequiredViewAsType(view, IdRes.ivRight, "field 'ivRight'", ImageView.class);
        infoVideoItemView.tvRightTitle = ViewBindingUtils.findRequiredViewAsType(view, IdRes.tvRightTitle, "field 'tvRightTitle'", TextView.class);
        infoVideoItemView.tvRightVideoTime = ViewBindingUtils.findRequiredViewAsType(view, IdRes.tvRightVideoTime, "field 'tvRightVideoTime'", TextView.class);
        infoVideoItemView.tvRightLike = ViewBindingUtils.findRequiredViewAsType(view, IdRes.tvRightLike, "field 'tvRightLike'", TextView.class);
        infoVideoItemView.tvRightComment = ViewBindingUtils.findRequiredViewAsType(view, IdRes.tvRightComment, "field 'tvRightComment'", TextView.class);
        infoVideoItemView.llRight = ViewBindingUtils.findRequiredView(view, IdRes.llRight, "field 'llRight'");
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        InfoVideoItemView infoVideoItemView = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (infoVideoItemView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is released before the twelve fields are nulled.
        this.target = null;
        infoVideoItemView.ivLeft = null;
        infoVideoItemView.tvLeftTitle = null;
        infoVideoItemView.tvLeftVideoTime = null;
        infoVideoItemView.tvLeftLike = null;
        infoVideoItemView.tvLeftComment = null;
        infoVideoItemView.llLeft = null;
        infoVideoItemView.ivRight = null;
        infoVideoItemView.tvRightTitle = null;
        infoVideoItemView.tvRightVideoTime = null;
        infoVideoItemView.tvRightLike = null;
        infoVideoItemView.tvRightComment = null;
        infoVideoItemView.llRight = null;
    }
}
