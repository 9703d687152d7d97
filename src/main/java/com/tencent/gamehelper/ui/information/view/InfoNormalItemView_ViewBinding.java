/*
 * Generated ButterKnife binding for InfoNormalItemView. It assigns the thumbnail, video badge,
 * frame and GIF views to the target's fields on construction, and sets all of them back to null in
 * unbind.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import pl.droidsonroids.gif.GifImageView;

public class InfoNormalItemView_ViewBinding implements Unbinder {
    private InfoNormalItemView target;

    @UiThread
    public InfoNormalItemView_ViewBinding(InfoNormalItemView target) {
        this(target, target);
    }

    @UiThread
    public InfoNormalItemView_ViewBinding(InfoNormalItemView target, View source) {
        this.target = target;

        target.image = ViewBindingUtils.findRequiredViewAsType(source, IdRes.image, "field 'image'", ImageView.class);
        target.videoLogo = ViewBindingUtils.findRequiredViewAsType(source, IdRes.videoLogo, "field 'videoLogo'", ImageView.class);
        // The frame is an optional lookup and may be null. The other three views are required and
        // must match their declared types.
        target.frameImg = ViewBindingUtils.findOptionalView(source, IdRes.frameImg, "field 'frameImg'");
        target.mGifImage = ViewBindingUtils.findRequiredViewAsType(source, IdRes.gifImage, "field 'mGifImage'", GifImageView.class);
    }

  @Override
  public void unbind() {
    InfoNormalItemView target = this.target;
    // Bindings can be cleared only once; after that, target is null and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.videoLogo = null;
    target.frameImg = null;
    target.mGifImage = null;
  }
}
