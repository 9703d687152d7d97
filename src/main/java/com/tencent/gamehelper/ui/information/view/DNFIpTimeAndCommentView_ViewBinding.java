/*
 * Assigns each BindView field of DNFIpTimeAndCommentView by looking up its id under a source view,
 * checked against the expected type, and nulls them all again in unbind. The target is held only
 * between the constructor and unbind, and a binding can be unbound only once.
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

import com.tencent.gamehelper.view.CircleImageView;

public class DNFIpTimeAndCommentView_ViewBinding implements Unbinder {
  private DNFIpTimeAndCommentView target;

  @UiThread
  public DNFIpTimeAndCommentView_ViewBinding(DNFIpTimeAndCommentView target) {
    // The view serves as its own source because it inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public DNFIpTimeAndCommentView_ViewBinding(DNFIpTimeAndCommentView target, View source) {
    this.target = target;

    // Each lookup passes the field name as a description along with the id and the class the view
    // is expected to be.
    target.mTvTag = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_tag, "field 'mTvTag'", TextView.class);
    target.mAuthorAvator = ViewBindingUtils.findRequiredViewAsType(source, IdRes.author_avatar, "field 'mAuthorAvator'", CircleImageView.class);
    target.mAuthorName = ViewBindingUtils.findRequiredViewAsType(source, IdRes.author_name, "field 'mAuthorName'", TextView.class);
    target.mCommentCount = ViewBindingUtils.findRequiredViewAsType(source, IdRes.comment_count, "field 'mCommentCount'", TextView.class);
    target.mViewCount = ViewBindingUtils.findRequiredViewAsType(source, IdRes.view_count, "field 'mViewCount'", TextView.class);
    target.mGameIcon = ViewBindingUtils.findRequiredViewAsType(source, IdRes.game_icon, "field 'mGameIcon'", ImageView.class);
    target.mTvDate = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_date, "field 'mTvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DNFIpTimeAndCommentView target = this.target;
    // target is cleared on the first unbind, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view's references to its child views.
    target.mTvTag = null;
    target.mAuthorAvator = null;
    target.mAuthorName = null;
    target.mCommentCount = null;
    target.mViewCount = null;
    target.mGameIcon = null;
    target.mTvDate = null;
  }
}
