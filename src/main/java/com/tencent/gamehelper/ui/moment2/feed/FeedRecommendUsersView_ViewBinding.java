/*
 * A ButterKnife binder for FeedRecommendUsersView. The constructor looks up the two text buttons
 * and the three user slots in the source view through ViewBindingUtils, and unbind clears those
 * fields again.
 */
package com.tencent.gamehelper.ui.moment2.feed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class FeedRecommendUsersView_ViewBinding implements Unbinder {
  private FeedRecommendUsersView target;

  @UiThread
  public FeedRecommendUsersView_ViewBinding(FeedRecommendUsersView target) {
    // Uses the target itself as the view to search.
    this(target, target);
  }

  @UiThread
  public FeedRecommendUsersView_ViewBinding(FeedRecommendUsersView target, View source) {
    this.target = target;

    target.vUsersMore = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.T6, "field 'vUsersMore'", TextView.class);
    target.vUsersChange = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.S6, "field 'vUsersChange'", TextView.class);
    target.vRecommendUsers = ViewBindingUtils.arrayOf(new View[]{ViewBindingUtils.findRequiredView(source, IdRes2.P6, "field 'vRecommendUsers'"), ViewBindingUtils.findRequiredView(source, IdRes2.Q6, "field 'vRecommendUsers'"), ViewBindingUtils.findRequiredView(source, IdRes2.R6, "field 'vRecommendUsers'")});
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedRecommendUsersView target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vUsersMore = null;
    target.vUsersChange = null;
    target.vRecommendUsers = null;
  }
}
