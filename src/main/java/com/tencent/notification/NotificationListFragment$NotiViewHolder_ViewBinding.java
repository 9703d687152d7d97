/*
 * Connects a NotificationListFragment row holder to its views. The constructor finds each required
 * child of the row view by id and stores it in the matching public field of the holder. unbind
 * sets those fields and its own target reference back to null.
 */
package com.tencent.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class NotificationListFragment$NotiViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a repeated unbind is detected.
   */
  private NotificationListFragment.NotiViewHolder target;

  @UiThread
  public NotificationListFragment$NotiViewHolder_ViewBinding(
      NotificationListFragment.NotiViewHolder target, View source) {
    this.target = target;

    target.container = ViewBindingUtils.findRequiredViewAsType(source, IdRes.container, "field 'container'", ViewGroup.class);
    target.icon = ViewBindingUtils.findRequiredViewAsType(source, IdRes.icon, "field 'icon'", ImageView.class);
    target.title = ViewBindingUtils.findRequiredViewAsType(source, IdRes.title, "field 'title'", TextView.class);
    target.content = ViewBindingUtils.findRequiredViewAsType(source, IdRes.content, "field 'content'", TextView.class);
    target.when = ViewBindingUtils.findRequiredViewAsType(source, IdRes.when, "field 'when'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationListFragment.NotiViewHolder target = this.target;
    // Calling unbind twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.icon = null;
    target.title = null;
    target.content = null;
    target.when = null;
  }
}
