/*
 * ButterKnife binding for TopList: the constructor looks up the three RelativeLayout fields by id
 * under the source view and writes them into the target, and unbind sets them back to null. The
 * single-argument constructor searches the TopList itself. unbind clears its target reference
 * first, so a second call throws IllegalStateException.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

public class TopList_ViewBinding implements Unbinder {
  private TopList target;

  @UiThread
  public TopList_ViewBinding(TopList target) {
    this(target, target);
  }

  @UiThread
  public TopList_ViewBinding(TopList target, View source) {
    this.target = target;

    target.battle_rank_layout = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.battle_rank_layout, "field 'battle_rank_layout'", RelativeLayout.class);
    target.battle_list_layout = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.battle_list_layout, "field 'battle_list_layout'", RelativeLayout.class);
    target.fun_list_layout = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.fun_list_layout, "field 'fun_list_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TopList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.battle_rank_layout = null;
    target.battle_list_layout = null;
    target.fun_list_layout = null;
  }
}
