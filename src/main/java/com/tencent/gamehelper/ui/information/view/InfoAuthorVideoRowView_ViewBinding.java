/*
 * Binder that fills InfoAuthorVideoRowView's divider and its left and right video slots by looking
 * them up by id in a source view, and sets them to null on unbind. The one-argument constructor
 * looks the views up inside the target itself.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class InfoAuthorVideoRowView_ViewBinding implements Unbinder {
    private InfoAuthorVideoRowView target;

    @UiThread
    public InfoAuthorVideoRowView_ViewBinding(InfoAuthorVideoRowView target) {
        this(target, target);
    }

    @UiThread
    public InfoAuthorVideoRowView_ViewBinding(InfoAuthorVideoRowView target, View source) {
        this.target = target;
        target.mDivider = ViewBindingUtils.findRequiredView(source, IdRes.divider, "field 'mDivider'");
        target.mLeftVideo = ViewBindingUtils.findRequiredViewAsType(source, IdRes.leftVideo, "field 'mLeftVideo'", InfoAuthorVideoView.class);
        target.mRightVideo = ViewBindingUtils.findRequiredViewAsType(source, IdRes.rightVideo, "field 'mRightVideo'", InfoAuthorVideoView.class);
    }

    @Override
    public void unbind() {
        // Repeated unbind calls do nothing, because after the first one target is null.
        if (target == null) {
            return;
        }
        target.mDivider = null;
        target.mLeftVideo = null;
        target.mRightVideo = null;
        target = null;
    }
}
