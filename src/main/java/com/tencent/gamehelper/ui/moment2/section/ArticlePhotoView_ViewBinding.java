/*
 * Binding that ButterKnife.bind uses for ArticlePhotoView. The constructor looks up article_image
 * in source and casts it into mImageView, and unbind sets that field back to null.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class ArticlePhotoView_ViewBinding implements Unbinder {
    private ArticlePhotoView target;

    @UiThread
    public ArticlePhotoView_ViewBinding(ArticlePhotoView target) {
        this(target, target);
    }

    @UiThread
    public ArticlePhotoView_ViewBinding(ArticlePhotoView target, View source) {
        this.target = target;

        target.mImageView = ViewBindingUtils.findViewAsType(source, IdRes2.article_image, "field 'mImageView'", ImageView.class);
    }

  @Override
  public void unbind() {
    ArticlePhotoView target = this.target;
    // Once target is null, a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
