/*
 * Fills the four @BindView fields of CircleSuggestView by looking up each id in a view tree and
 * casting it to the field's type, and clears those fields again in unbind(). The one-argument
 * constructor uses the view itself as the tree to search. The required-view lookups are done by
 * ViewBindingUtils.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class CircleSuggestView_ViewBinding implements Unbinder {
    private CircleSuggestView target;

    /**
     * @param target Target class for view binding.
     */
    @UiThread
    public CircleSuggestView_ViewBinding(CircleSuggestView target) {
        this(target, target);
    }

    /**
     * @param target Target class for view binding.
     * @param source View tree for finding views
     */
    @UiThread
    public CircleSuggestView_ViewBinding(CircleSuggestView target, View source) {
        this.target = target;

        target.mTvTitle = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.k0, "field 'mTvTitle'", TextView.class);
        target.mListView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.f0, "field 'mListView'", ListView.class);
        target.mIvDel = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.b1, "field 'mIvDel'", ImageView.class);
        target.mContentView = ViewBindingUtils.findRequiredView(source, IdRes2.h3, "field 'mContentView'");
    }

  @Override
  public void unbind() {
    CircleSuggestView target = this.target;
    // A binding can be cleared once. Nulling target first makes a second unbind() call throw
    // instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mListView = null;
    target.mIvDel = null;
    target.mContentView = null;
  }
}
