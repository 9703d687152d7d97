/*
 * Assigns the three view fields of InfoSingleLargePicItemView by id lookup inside a root view, and
 * unbind sets them back to null.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import pl.droidsonroids.gif.GifImageView;

/**
 * Provides unbinding from Butter Knife lib.
 */
public class InfoSingleLargePicItemView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. Its null value marks that the bindings have
     * been cleared.
     */
    private InfoSingleLargePicItemView target;

    @UiThread
    public InfoSingleLargePicItemView_ViewBinding(InfoSingleLargePicItemView infoSingleLargePicItemView) {
        // Uses the item view itself as the root for the id lookups.
        this(infoSingleLargePicItemView, infoSingleLargePicItemView);
    }

    @UiThread
    public InfoSingleLargePicItemView_ViewBinding(InfoSingleLargePicItemView infoSingleLargePicItemView, View view) {
        this.target = infoSingleLargePicItemView;
        // The quoted field name is passed with each lookup to describe the target field.
        infoSingleLargePicItemView.image = ViewBindingUtils.findRequiredViewAsType(view, IdRes.image, "field 'image'", ImageView.class);
        infoSingleLargePicItemView.gifImage = ViewBindingUtils.findRequiredViewAsType(view, IdRes.gifImage, "field 'gifImage'", GifImageView.class);
        infoSingleLargePicItemView.tvPicCount = ViewBindingUtils.findRequiredViewAsType(view, IdRes.tvPicCount, "field 'tvPicCount'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        InfoSingleLargePicItemView infoSingleLargePicItemView = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (infoSingleLargePicItemView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is released before the fields are nulled.
        this.target = null;
        infoSingleLargePicItemView.image = null;
        infoSingleLargePicItemView.gifImage = null;
        infoSingleLargePicItemView.tvPicCount = null;
    }
}
