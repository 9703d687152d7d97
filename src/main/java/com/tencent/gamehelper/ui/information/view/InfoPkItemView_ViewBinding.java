/*
 * Generated view binding that looks up the pk picture and its container in a source view, stores
 * them in InfoPkItemView, and nulls both again on unbind.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class InfoPkItemView_ViewBinding implements Unbinder {
    private InfoPkItemView target;

    @UiThread
    public InfoPkItemView_ViewBinding(InfoPkItemView target) {
        // With one argument, the item view itself is searched for its child views.
        this(target, target);
    }

    @UiThread
    public InfoPkItemView_ViewBinding(InfoPkItemView target, View source) {
        this.target = target;

        target.mIvPk = ViewBindingUtils.findRequiredViewAsType(source, IdRes.iv_pk, "field 'mIvPk'", ImageView.class);
        // A missing view, or one of the wrong type, makes findRequiredViewAsType fail, and the
        // error names the field.
        target.mIvPkContainer = ViewBindingUtils.findRequiredViewAsType(source, IdRes.iv_pk_container, "field 'mIvPkContainer'", ViewGroup.class);
    }

  @Override
  public void unbind() {
    InfoPkItemView target = this.target;
    // Only one unbind is allowed, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPk = null;
    target.mIvPkContainer = null;
  }
}
