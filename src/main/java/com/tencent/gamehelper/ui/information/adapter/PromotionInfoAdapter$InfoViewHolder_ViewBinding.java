/*
 * Wires the promotion info holder's five fields (image container, image, description text, root
 * group and image cover) to their views in an item view, and nulls them all on unbind.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class PromotionInfoAdapter$InfoViewHolder_ViewBinding implements Unbinder {
  private PromotionInfoAdapter.InfoViewHolder target;

  @UiThread
  public PromotionInfoAdapter$InfoViewHolder_ViewBinding(PromotionInfoAdapter.InfoViewHolder target, View source) {
    this.target = target;

    // The container and cover are looked up as plain views, while the other three are checked
    // against a view type; any missing id fails with the quoted field name.
    target.mImageContainer = ViewBindingUtils.findRequiredView(source, IdRes.image_container, "field 'mImageContainer'");
    target.mImageView = ViewBindingUtils.findRequiredViewAsType(source, IdRes.image_view, "field 'mImageView'", ImageView.class);
    target.mTvDesc = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mRoot = ViewBindingUtils.findRequiredViewAsType(source, IdRes.root, "field 'mRoot'", ViewGroup.class);
    target.mImageCover = ViewBindingUtils.findRequiredView(source, IdRes.image_cover, "field 'mImageCover'");
  }

  @Override
  public void unbind() {
    PromotionInfoAdapter.InfoViewHolder target = this.target;
    // Unbinding twice throws, because target is nulled on the first call before the holder's
    // fields are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageContainer = null;
    target.mImageView = null;
    target.mTvDesc = null;
    target.mRoot = null;
    target.mImageCover = null;
  }
}
