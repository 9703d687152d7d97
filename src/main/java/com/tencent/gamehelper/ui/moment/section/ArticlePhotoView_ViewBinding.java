/*
 * Finds the required article_photo_image view in source as an ImageView and assigns it to the
 * target's mImageView; unbind clears that field again.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class ArticlePhotoView_ViewBinding implements Unbinder {
  private ArticlePhotoView target;

  @UiThread
  public ArticlePhotoView_ViewBinding(ArticlePhotoView target) {
    // The target view itself is the root that is searched for the id.
    this(target, target);
  }

  @UiThread
  public ArticlePhotoView_ViewBinding(ArticlePhotoView target, View source) {
    this.target = target;

    target.mImageView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.article_photo_image, "field 'mImageView'", ImageView.class);
  }

  @CallSuper
  public void unbind() {
    ArticlePhotoView target = this.target;
    // target is cleared before the field, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
