/*
 * Binds each of CircleHead's annotated view fields by looking up its id under a source view, and
 * clears them again on unbind. The one-argument constructor uses the header itself as the search
 * root. Each lookup receives a label naming the field it fills. unbind nulls every field and drops
 * the target, so a second call throws IllegalStateException.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.ViewList;

public class CircleHead_ViewBinding implements Unbinder {
  private CircleHead target;

  @UiThread
  public CircleHead_ViewBinding(CircleHead target) {
    // CircleHead is itself a View, so it serves as the root for the lookups.
    this(target, target);
  }

  @UiThread
  public CircleHead_ViewBinding(CircleHead target, View source) {
    this.target = target;

    // circle_layout and circle_bg are bound as plain Views with no type argument, while the
    // remaining fields are checked against their declared classes.
    target.circle_layout = ViewBindingUtils.findRequiredView(source, ViewIds3.circle_layout, "field 'circle_layout'");
    target.circle_bg = ViewBindingUtils.findRequiredView(source, ViewIds3.circle_bg, "field 'circle_bg'");
    target.circle_tv_famous = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.circle_tv_famous, "field 'circle_tv_famous'", TextView.class);
    target.circle_rv_famous = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.circle_rv_famous, "field 'circle_rv_famous'", RecyclerView.class);
    target.circle_head_img = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.circle_head_img, "field 'circle_head_img'", ImageView.class);
    target.circle_name_txt = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.circle_name_txt, "field 'circle_name_txt'", TextView.class);
    target.circleId = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.circle_id, "field 'circleId'", TextView.class);
    target.circle_location_txt = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.circle_location_txt, "field 'circle_location_txt'", TextView.class);
    target.circle_member_num_txt = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.circle_member_num_txt, "field 'circle_member_num_txt'", TextView.class);
    target.circle_active_level = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.circle_active_level, "field 'circle_active_level'", TextView.class);
    target.cicle_rank = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.cicle_rank, "field 'cicle_rank'", TextView.class);
    target.cicle_pv = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.cicle_pv, "field 'cicle_pv'", TextView.class);
    target.circle_filter_bar = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.circle_filter_bar, "field 'circle_filter_bar'", CircleFilterBar.class);
    target.top_list = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.top_list, "field 'top_list'", TopList.class);
    target.vTopMomentList = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.top_moment_list, "field 'vTopMomentList'", TopMomentList.class);
    target.memberList = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.member_list, "field 'memberList'", MemberList.class);
    target.mNetbarRankList = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.netbar_rank_list, "field 'mNetbarRankList'", ViewList.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CircleHead target = this.target;
    // A cleared binding cannot be unbound twice; the second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so a repeated call is detected
    // by the check above.
    this.target = null;

    target.circle_layout = null;
    target.circle_bg = null;
    target.circle_tv_famous = null;
    target.circle_rv_famous = null;
    target.circle_head_img = null;
    target.circle_name_txt = null;
    target.circleId = null;
    target.circle_location_txt = null;
    target.circle_member_num_txt = null;
    target.circle_active_level = null;
    target.cicle_rank = null;
    target.cicle_pv = null;
    target.circle_filter_bar = null;
    target.top_list = null;
    target.vTopMomentList = null;
    target.memberList = null;
    target.mNetbarRankList = null;
  }
}
