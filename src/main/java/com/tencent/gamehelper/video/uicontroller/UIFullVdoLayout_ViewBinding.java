/*
 * Fills the view fields of a UIFullVdoLayout from a view hierarchy and clears them again. The
 * constructor looks up eight views by id in the source view, casts seven of them to a widget type,
 * and stores each one in the matching field of the target. unbind later sets all eight back to
 * null. The binding holds the target only until unbind runs.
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

public class UIFullVdoLayout_ViewBinding implements Unbinder {
  private UIFullVdoLayout target;

  @UiThread
  public UIFullVdoLayout_ViewBinding(UIFullVdoLayout target) {
    // Searches the target itself as the root view, so this form fits when the layout is its own
    // view tree.
    this(target, target);
  }

  @UiThread
  public UIFullVdoLayout_ViewBinding(UIFullVdoLayout target, View source) {
    this.target = target;

    target.mTvTitle = ViewBindingUtils.findRequiredViewAs(source, ViewIds.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvSource = ViewBindingUtils.findRequiredViewAs(source, ViewIds.tvSource, "field 'mTvSource'", TextView.class);
    target.mCbController = ViewBindingUtils.findRequiredViewAs(source, ViewIds.cbController, "field 'mCbController'", CheckBox.class);
    target.mTvTimer = ViewBindingUtils.findRequiredViewAs(source, ViewIds.tvTimer, "field 'mTvTimer'", TextView.class);
    target.mSbProgress = ViewBindingUtils.findRequiredViewAs(source, ViewIds.sbProgress, "field 'mSbProgress'", SeekBar.class);
    target.mIvPlay = ViewBindingUtils.findRequiredViewAs(source, ViewIds.ivPlay, "field 'mIvPlay'", ImageView.class);
    target.mBiliView = ViewBindingUtils.findRequiredView(source, ViewIds.viewBili, "field 'mBiliView'");
    target.mBiliBtn = ViewBindingUtils.findRequiredViewAs(source, ViewIds.btnBili, "field 'mBiliBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIFullVdoLayout target = this.target;
    // A second unbind fails here, because the first call nulled target before it cleared the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvSource = null;
    target.mCbController = null;
    target.mTvTimer = null;
    target.mSbProgress = null;
    target.mIvPlay = null;
    target.mBiliView = null;
    target.mBiliBtn = null;
  }
}
