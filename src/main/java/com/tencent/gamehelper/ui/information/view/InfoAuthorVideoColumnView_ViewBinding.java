/*
 * Binder that fills InfoAuthorVideoColumnView's divider, container and title fields by looking
 * them up by id in a source view, and clears them on unbind. The one-argument constructor uses the
 * target itself as the source.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class InfoAuthorVideoColumnView_ViewBinding implements Unbinder {
    private InfoAuthorVideoColumnView target;

    @UiThread
    public InfoAuthorVideoColumnView_ViewBinding(InfoAuthorVideoColumnView target) {
        this(target, target);
    }

    @UiThread
    public InfoAuthorVideoColumnView_ViewBinding(InfoAuthorVideoColumnView target, View source) {
        this.target = target;
        target.mDivider = ViewBindingUtils.findRequiredView(source, IdRes.divider, "field 'mDivider'");
        target.mContainer = ViewBindingUtils.findRequiredViewAsType(source, IdRes.container, "field 'mContainer'", RelativeLayout.class);
        target.mTitleDescView = ViewBindingUtils.findRequiredViewAsType(source, IdRes.titleDescView, "field 'mTitleDescView'", TitleDescView.class);
    }

    @Override
    public void unbind() {
        // A second unbind returns here, because the first one set target to null.
        if (target == null) {
            return;
        }
        target.mDivider = null;
        target.mContainer = null;
        target.mTitleDescView = null;
        target = null;
    }
}
