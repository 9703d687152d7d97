/*
 * Sets the five annotated view fields of a UIFullLayout by looking up each id in a source view
 * with findRequiredView, and clears them again in unbind. The one-argument constructor uses the
 * layout itself as the source. The string passed with each lookup names the field.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds;

import butterknife.Unbinder;

public class UIFullLayout_ViewBinding implements Unbinder {

    private UIFullLayout target;

    @UiThread
    public UIFullLayout_ViewBinding(UIFullLayout target) {
        this(target, target);
    }

    @UiThread
    public UIFullLayout_ViewBinding(UIFullLayout target, View source) {
        this.target = target;

        target.mTvTitle = ViewBindingUtils.findRequiredView(source, ViewIds.titleText, "field 'mTvTitle'", TextView.class);
        target.mIvDanmu = ViewBindingUtils.findRequiredView(source, ViewIds.danmuIcon, "field 'mIvDanmu'", ImageView.class);
        target.mTvOnline = ViewBindingUtils.findRequiredView(source, ViewIds.onlineText, "field 'mTvOnline'", TextView.class);
        target.mTvSource = ViewBindingUtils.findRequiredView(source, ViewIds.sourceText, "field 'mTvSource'", TextView.class);
        target.mTvRoute = ViewBindingUtils.findRequiredView(source, ViewIds.routeText, "field 'mTvRoute'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Clearing the target and every field lets null checks such as updateSourceText's skip
        // their work after unbinding.
        UIFullLayout target = this.target;

        assert target != null;

        this.target = null;

        target.mTvTitle = null;
        target.mIvDanmu = null;
        target.mTvOnline = null;
        target.mTvSource = null;
        target.mTvRoute = null;
    }
}
