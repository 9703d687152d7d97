/*
 * Fills InfoPromoBaseItemView's list_view and more_btn fields from a source view and nulls them
 * again on unbind; the one-argument constructor uses the target itself as the source.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.meetme.android.horizontallistview.InsideHorizontalListView;

public class InfoPromoBaseItemView_ViewBinding implements Unbinder
{
    private InfoPromoBaseItemView target;

    @UiThread
    public InfoPromoBaseItemView_ViewBinding(InfoPromoBaseItemView target) {
        this(target, target);
    }

    @UiThread
    public InfoPromoBaseItemView_ViewBinding(InfoPromoBaseItemView target, View source)
    {
        this.target = target;

        // Both lookups are required bindings, typed as InsideHorizontalListView and TextView.
        target.mListView = ViewBindingUtils.findRequiredViewAsType(source, IdRes.list_view, "field 'mListView'", InsideHorizontalListView.class);
        target.moreView = ViewBindingUtils.findRequiredViewAsType(source, IdRes.more_btn, "field 'moreView'", TextView.class);
    }        

  @Override
  public void unbind() {
    InfoPromoBaseItemView target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call is detected above.
    this.target = null;

    target.mListView = null;
    target.moreView = null;
  }
}
