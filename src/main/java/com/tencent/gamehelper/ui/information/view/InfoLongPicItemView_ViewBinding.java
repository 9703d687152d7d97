/*
 * Generated ButterKnife binding for InfoLongPicItemView. The constructor looks up the still image,
 * GIF image and container views by id and assigns them to the target's fields. unbind clears them
 * again.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import pl.droidsonroids.gif.GifImageView;

public class InfoLongPicItemView_ViewBinding implements Unbinder {
    private InfoLongPicItemView target;

    @UiThread
    public InfoLongPicItemView_ViewBinding(InfoLongPicItemView target) {
        this(target, target);
    }

    @UiThread
    public InfoLongPicItemView_ViewBinding(InfoLongPicItemView target, View source) {
        this.target = target;

        target.mImage = ViewBindingUtils.findRequiredViewAsType(source, IdRes.image, "field 'mImage'", ImageView.class);
        target.mGifImage = ViewBindingUtils.findRequiredViewAsType(source, IdRes.gifImage, "field 'mGifImage'", GifImageView.class);
        // The container is optional, so it can stay null. The image and GIF views are required and
        // fail the lookup if they are missing.
        target.imageContainer = ViewBindingUtils.findOptionalView(source, IdRes.imageContainer, "field 'imageContainer'");
    }

  @Override
  public void unbind() {
    InfoLongPicItemView target = this.target;
    // A second call to unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mGifImage = null;
    target.imageContainer = null;
  }
}
