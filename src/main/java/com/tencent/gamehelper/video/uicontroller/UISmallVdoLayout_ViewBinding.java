/*
 * Sets and clears the seven view fields of a UISmallVdoLayout. The constructor looks each view up
 * by id in the source view, casts all but mBiliView (which stays a plain View), and writes it into
 * the target. unbind drops the target reference and nulls the same seven fields. The title field
 * reads the tvSmallTitle id, not the tvTitle id that the full-screen binding uses.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds;

import butterknife.Unbinder;

public class UISmallVdoLayout_ViewBinding implements Unbinder {
  private UISmallVdoLayout target;

  @UiThread
  public UISmallVdoLayout_ViewBinding(UISmallVdoLayout target) {
    // Searches the target's own view tree, so the target must already hold its inflated children.
    this(target, target);
  }

  @UiThread
  public UISmallVdoLayout_ViewBinding(UISmallVdoLayout target, View source) {
    this.target = target;

    target.mCbController = ViewBindingUtils.findRequiredViewAs(source, ViewIds.cbController, "field 'mCbController'", CheckBox.class);
    target.mTvTimer = ViewBindingUtils.findRequiredViewAs(source, ViewIds.tvTimer, "field 'mTvTimer'", TextView.class);
    target.mSbProgress = ViewBindingUtils.findRequiredViewAs(source, ViewIds.sbProgress, "field 'mSbProgress'", SeekBar.class);
    target.mTvTitle = ViewBindingUtils.findRequiredViewAs(source, ViewIds.tvSmallTitle, "field 'mTvTitle'", TextView.class);
    target.mIvPlay = ViewBindingUtils.findRequiredViewAs(source, ViewIds.ivPlay, "field 'mIvPlay'", ImageView.class);
    target.mBiliView = ViewBindingUtils.findRequiredView(source, ViewIds.viewBili, "field 'mBiliView'");
    target.mBiliBtn = ViewBindingUtils.findRequiredViewAs(source, ViewIds.btnBili, "field 'mBiliBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UISmallVdoLayout target = this.target;
    // Throws on a second call, since the first call cleared target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbController = null;
    target.mTvTimer = null;
    target.mSbProgress = null;
    target.mTvTitle = null;
    target.mIvPlay = null;
    target.mBiliView = null;
    target.mBiliBtn = null;
  }
}
