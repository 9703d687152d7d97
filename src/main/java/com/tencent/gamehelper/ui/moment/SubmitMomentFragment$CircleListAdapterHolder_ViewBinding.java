/*
 * Connects the views of one circle-list row to the fields of
 * SubmitMomentFragment.CircleListAdapterHolder, and clears them again when unbound. The
 * constructor fills all five fields from the source view by id; unbind nulls them and drops the
 * holder.
 */
package com.tencent.gamehelper.ui.moment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class SubmitMomentFragment$CircleListAdapterHolder_ViewBinding implements Unbinder {
  private SubmitMomentFragment.CircleListAdapterHolder target;

  @UiThread
  public SubmitMomentFragment$CircleListAdapterHolder_ViewBinding(SubmitMomentFragment.CircleListAdapterHolder target,
      View source) {
    this.target = target;

    target.select = ViewBindingUtils.findRequiredView(source, IdRes2.select, "field 'select'");
    target.textView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.text_view, "field 'textView'", TextView.class);
    target.imageView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.image_view, "field 'imageView'", ImageView.class);
    target.selectContainer = ViewBindingUtils.findRequiredView(source, IdRes2.select_container, "field 'selectContainer'");
    target.itemConatiner = ViewBindingUtils.findRequiredView(source, IdRes2.item_container, "field 'itemConatiner'");
  }

  @Override
  public void unbind() {
    SubmitMomentFragment.CircleListAdapterHolder target = this.target;
    // A binding can be undone only once; a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.select = null;
    target.textView = null;
    target.imageView = null;
    target.selectContainer = null;
    target.itemConatiner = null;
  }
}
