/*
 * Fills TimeAndCommentView's date, tag and two stat text views by id under a source view, and
 * clears them in unbind.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class TimeAndCommentView_ViewBinding implements Unbinder {
  private TimeAndCommentView target;

  @UiThread
  public TimeAndCommentView_ViewBinding(TimeAndCommentView target) {
    // Searches the target's own view hierarchy.
    this(target, target);
  }

  @UiThread
  public TimeAndCommentView_ViewBinding(TimeAndCommentView target, View source) {
    this.target = target;

    target.mTvDate = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvTag = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_tag, "field 'mTvTag'", TextView.class);
    target.mTvFunction1 = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_function1, "field 'mTvFunction1'", TextView.class);
    target.mTvFunction2 = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_function2, "field 'mTvFunction2'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeAndCommentView target = this.target;
    // unbind works only once: after the target reference is dropped, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields are protected and may be used by subclasses, which will see null after unbind.
    target.mTvDate = null;
    target.mTvTag = null;
    target.mTvFunction1 = null;
    target.mTvFunction2 = null;
  }
}
