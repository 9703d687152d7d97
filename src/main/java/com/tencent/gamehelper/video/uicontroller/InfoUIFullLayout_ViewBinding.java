/*
 * Binds the five labelled views of InfoUIFullLayout by id and clears them again. The constructor
 * looks up each view under the given source view, using the layout itself when only the target is
 * passed. findRequiredView receives a field description for its error report. unbind nulls the
 * fields, and the layout's null check on the quality label then stops further updates.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class InfoUIFullLayout_ViewBinding implements Unbinder {
  private InfoUIFullLayout target;

  @UiThread
  public InfoUIFullLayout_ViewBinding(InfoUIFullLayout target) {
    this(target, target);
  }

  @UiThread
  public InfoUIFullLayout_ViewBinding(InfoUIFullLayout target, View source) {
    this.target = target;

    target.mTvTitle = ViewBindingUtils.findRequiredView(source, IdRes.titleText, "field 'mTvTitle'", TextView.class);
    target.mIvDanmu = ViewBindingUtils.findRequiredView(source, IdRes.danmuBtn, "field 'mIvDanmu'", ImageView.class);
    target.mTvOnline = ViewBindingUtils.findRequiredView(source, IdRes.onlineText, "field 'mTvOnline'", TextView.class);
    target.mTvSource = ViewBindingUtils.findRequiredView(source, IdRes.sourceText, "field 'mTvSource'", TextView.class);
    target.mTvRoute = ViewBindingUtils.findRequiredView(source, IdRes.routeText, "field 'mTvRoute'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoUIFullLayout target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvDanmu = null;
    target.mTvOnline = null;
    target.mTvSource = null;
    target.mTvRoute = null;
  }
}
