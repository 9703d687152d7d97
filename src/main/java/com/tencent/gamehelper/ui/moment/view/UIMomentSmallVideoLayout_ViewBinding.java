/*
 * Fills and clears the mLayout field of the small video layout; the container is looked up by id
 * under source, which is the layout itself when the one-argument constructor is used.
 */
package com.tencent.gamehelper.ui.moment.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class UIMomentSmallVideoLayout_ViewBinding implements Unbinder {

    private UIMomentSmallVideoLayout target;

    @UiThread
    public UIMomentSmallVideoLayout_ViewBinding(UIMomentSmallVideoLayout target) {
        this(target, target);
    }

    @UiThread
    public UIMomentSmallVideoLayout_ViewBinding(UIMomentSmallVideoLayout target, View source) {
        this.target = target;
        target.mLayout = ViewBindingUtils.findView(source, IdRes2.O4, "field 'mLayout'", ViewGroup.class);
    }

  @Override
  public void unbind() {
    UIMomentSmallVideoLayout target = this.target;
    // Clearing twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
  }
}
