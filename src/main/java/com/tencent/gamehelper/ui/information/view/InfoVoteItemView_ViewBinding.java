/*
 * Fills InfoVoteItemView's image, functionView and imageContainer fields by looking up their ids
 * under a source view, and clears them again in unbind.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class InfoVoteItemView_ViewBinding implements Unbinder {
    private InfoVoteItemView target;

    @UiThread
    public InfoVoteItemView_ViewBinding(InfoVoteItemView target) {
        // Searches the target's own view hierarchy.
        this(target, target);
    }

    @UiThread
    public InfoVoteItemView_ViewBinding(InfoVoteItemView target, View source) {
        this.target = target;

        target.image = ViewBindingUtils.findRequiredViewAsType(source, IdRes.image, "field 'image'", ImageView.class);
        target.functionView = ViewBindingUtils.findRequiredView(source, IdRes.function_view, "field 'functionView'");
        target.imageContainer = ViewBindingUtils.findRequiredViewAsType(source, IdRes.image_container, "field 'imageContainer'", ViewGroup.class);
    }

  @Override
  public void unbind() {
    InfoVoteItemView target = this.target;
    // unbind works only once: it drops the target reference, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.functionView = null;
    target.imageContainer = null;
  }
}
