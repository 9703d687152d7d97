/*
 * Looks up the four views bound on InfoPlayableVideoItemView by resource id and assigns them to
 * its fields, then nulls them on unbind. The binding keeps the target only until unbind, so a
 * second unbind throws IllegalStateException.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.video.PlayerView;

public class InfoPlayableVideoItemView_ViewBinding implements Unbinder {
  private InfoPlayableVideoItemView target;

  @UiThread
  public InfoPlayableVideoItemView_ViewBinding(InfoPlayableVideoItemView target) {
    // Uses the target view itself as the root for the lookups.
    this(target, target);
  }

  @UiThread
  public InfoPlayableVideoItemView_ViewBinding(InfoPlayableVideoItemView target, View source) {
    this.target = target;

    target.mImage = ViewBindingUtils.findViewAs(source, IdRes.blackImg2, "field 'mImage'", ImageView.class);
    target.mIvVideoLogo = ViewBindingUtils.findViewAs(source, IdRes.show_play_btn2, "field 'mIvVideoLogo'", ImageView.class);
    target.mPlayerView = ViewBindingUtils.findViewAs(source, IdRes.video_view2, "field 'mPlayerView'", PlayerView.class);
    target.mMaskView = ViewBindingUtils.findView(source, IdRes.layout_mask, "field 'mMaskView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    InfoPlayableVideoItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the instance counts as unbound.
    this.target = null;

    target.mImage = null;
    target.mIvVideoLogo = null;
    target.mPlayerView = null;
    target.mMaskView = null;
  }
}
