/*
 * Connects the nine view fields of NetbarPropsView to views looked up by id in a source view, and
 * clears them again on unbind. Each lookup passes a description naming the field it fills. Every
 * view except the circle entrance is also requested as a specific type, matching its field's
 * declared type.
 */
package com.tencent.gamehelper.ui.netbar.view;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.ImageList;

public class NetbarPropsView_ViewBinding implements Unbinder {
  private NetbarPropsView target;

  @UiThread
  public NetbarPropsView_ViewBinding(NetbarPropsView target) {
    // Uses the target itself as the source, which fits NetbarPropsView, since it inflates its
    // layout into itself.
    this(target, target);
  }

  @UiThread
  public NetbarPropsView_ViewBinding(NetbarPropsView target, View source) {
    this.target = target;

    target.mScrollView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.scroll_view, "field \'mScrollView\'", ScrollView.class);
    target.mComputerList = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.computer_list, "field \'mComputerList\'", ListView.class);
    target.mGvNetbarProps = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.gv_netbar_props, "field \'mGvNetbarProps\'", GridView.class);
    target.mIlNetbarTag = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.il_netbar_tag, "field \'mIlNetbarTag\'", ImageList.class);
    target.mIvNetbarImg = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.iv_netbar_img, "field \'mIvNetbarImg\'", ImageView.class);
    target.mTvImgCount = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.tv_img_count, "field \'mTvImgCount\'", TextView.class);
    target.mTvAddress = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.tv_address, "field \'mTvAddress\'", TextView.class);
    target.mTvNetbarName = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.tv_netbar_name, "field \'mTvNetbarName\'", TextView.class);
    // The circle entrance field is a plain View, so no type is requested.
    target.mCircleEntrance = ViewBindingUtils.findRequiredView(source, ViewIds3.circle_entrance, "field \'mCircleEntrance\'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NetbarPropsView target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to its views; the target must not use them
    // afterward.
    target.mScrollView = null;
    target.mComputerList = null;
    target.mGvNetbarProps = null;
    target.mIlNetbarTag = null;
    target.mIvNetbarImg = null;
    target.mTvImgCount = null;
    target.mTvAddress = null;
    target.mTvNetbarName = null;
    target.mCircleEntrance = null;
  }
}
