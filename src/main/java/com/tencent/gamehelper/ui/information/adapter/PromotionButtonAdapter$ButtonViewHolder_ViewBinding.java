/*
 * Wires the promotion button holder's image view and exposure layout fields to their views in an
 * item view, and clears them again on unbind.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;

public class PromotionButtonAdapter$ButtonViewHolder_ViewBinding implements Unbinder {
  private PromotionButtonAdapter.ButtonViewHolder target;

  @UiThread
  public PromotionButtonAdapter$ButtonViewHolder_ViewBinding(PromotionButtonAdapter.ButtonViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type; the quoted string names
    // the field in that error.
    target.mImageView = ViewBindingUtils.findRequiredViewAsType(source, IdRes.image_view, "field 'mImageView'", ImageView.class);
    target.mRoot = ViewBindingUtils.findRequiredViewAsType(source, IdRes.root, "field 'mRoot'", ExposureLayout.class);
  }

  @Override
  public void unbind() {
    PromotionButtonAdapter.ButtonViewHolder target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mRoot = null;
  }
}
