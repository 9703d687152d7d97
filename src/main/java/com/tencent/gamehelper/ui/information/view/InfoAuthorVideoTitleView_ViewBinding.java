/*
 * Binder that assigns InfoAuthorVideoTitleView's title field by looking it up by id in a source
 * view, which is the target itself for the one-argument constructor. It clears the field on
 * unbind, where a null target means unbind already ran.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class InfoAuthorVideoTitleView_ViewBinding implements Unbinder {
    private InfoAuthorVideoTitleView target;

    @UiThread
    public InfoAuthorVideoTitleView_ViewBinding(InfoAuthorVideoTitleView target) {
        this(target, target);
    }

    @UiThread
    public InfoAuthorVideoTitleView_ViewBinding(InfoAuthorVideoTitleView target, View source) {
        this.target = target;
        target.mTitleDescView = ViewBindingUtils.findRequiredViewAsType(source, IdRes.titleDescView, "field 'mTitleDescView'", TitleDescView.class);
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.mTitleDescView = null;
        target = null;
    }
}
