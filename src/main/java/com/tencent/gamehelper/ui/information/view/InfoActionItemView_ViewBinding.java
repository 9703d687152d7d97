/*
 * Assigns the three BindView fields of InfoActionItemView by id from a source view, checked
 * against their expected types, and nulls them in unbind. InfoActionItemView calls
 * ButterKnife.bind(this) in setParams, which makes the view its own source.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class InfoActionItemView_ViewBinding implements Unbinder {
  private InfoActionItemView target;

  @UiThread
  public InfoActionItemView_ViewBinding(InfoActionItemView target) {
    // The view serves as both target and source.
    this(target, target);
  }

  @UiThread
  public InfoActionItemView_ViewBinding(InfoActionItemView target, View source) {
    this.target = target;

    target.image = ViewBindingUtils.findRequiredViewAsType(source, IdRes.image, "field 'image'", ImageView.class);
    target.awardView = ViewBindingUtils.findRequiredViewAsType(source, IdRes.award, "field 'awardView'", TextView.class);
    target.imageContainer = ViewBindingUtils.findRequiredViewAsType(source, IdRes.image_container, "field 'imageContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoActionItemView target = this.target;
    // target is cleared by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the item's references to its child views.
    target.image = null;
    target.awardView = null;
    target.imageContainer = null;
  }
}
