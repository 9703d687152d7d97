/*
 * Looks up LabelSimpleView's icon, name and description views by id in a source view, which is the
 * view itself by default. unbind sets the three fields back to null.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class LabelSimpleView_ViewBinding implements Unbinder {
  private LabelSimpleView target;

  @UiThread
  public LabelSimpleView_ViewBinding(LabelSimpleView target) {
    // With one argument, the target's own view tree is searched.
    this(target, target);
  }

  @UiThread
  public LabelSimpleView_ViewBinding(LabelSimpleView target, View source) {
    this.target = target;

    target.mIvIcon = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_name, "field 'mTvName'", TextView.class);
    target.mTvDesc = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    LabelSimpleView target = this.target;
    // Calling unbind twice throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvDesc = null;
  }
}
