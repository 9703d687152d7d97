/*
 * Wires the recommended-user holder's header group field to its view in an item view and clears it
 * on unbind; the lookup fails if the id is missing or the view is not that header type.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.view.View;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.InfoUserHeaderGroup;

public class RecommendUserListAdapter$AvatarHolder_ViewBinding implements Unbinder {
  private RecommendUserListAdapter.AvatarHolder target;

  @UiThread
  public RecommendUserListAdapter$AvatarHolder_ViewBinding(RecommendUserListAdapter.AvatarHolder target,
      View source) {
    this.target = target;

    target.user_header = ViewBindingUtils.findRequiredViewAsType(source, IdRes.user_header, "field 'user_header'", InfoUserHeaderGroup.class);
  }

  @Override
  public void unbind() {
    RecommendUserListAdapter.AvatarHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind throws instead of clearing the field again.
    this.target = null;

    target.user_header = null;
  }
}
