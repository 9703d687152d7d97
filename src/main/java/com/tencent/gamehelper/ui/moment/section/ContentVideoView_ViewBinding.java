/*
 * Connects ContentVideoView's nine view fields to the views with their ids inside a source view,
 * and clears them again in unbind. The one-argument constructor uses the view itself as the
 * source. Each lookup passes the field's name as a description. All lookups but the mask's are
 * also typed to their field's class.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.video.PlayerView;

public class ContentVideoView_ViewBinding implements Unbinder {
  private ContentVideoView target;

  @UiThread
  public ContentVideoView_ViewBinding(ContentVideoView target) {
    // The view is both the target and the place where its child views are looked up.
    this(target, target);
  }

  @UiThread
  public ContentVideoView_ViewBinding(ContentVideoView target, View source) {
    this.target = target;

    target.mLayout = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.video_layout, "field 'mLayout'", ViewGroup.class);
    target.mInnerBkg = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.inner_bkg, "field 'mInnerBkg'", ViewGroup.class);
    target.mTvOuter = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_outer, "field 'mTvOuter'", TextView.class);
    target.mTvInner = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_inner, "field 'mTvInner'", TextView.class);
    // The mask field is a plain View, so the untyped lookup is enough.
    target.mMask = ViewBindingUtils.findRequiredView(source, IdRes2.video_mask, "field 'mMask'");
    target.mStart = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.video_start, "field 'mStart'", ImageView.class);
    target.mPlayerView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.player_view, "field 'mPlayerView'", PlayerView.class);
    target.mTvPlayTimes = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_play_times, "field 'mTvPlayTimes'", TextView.class);
    target.mTvTotalTime = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_total_time, "field 'mTvTotalTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ContentVideoView target = this.target;
    // A second unbind fails, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mInnerBkg = null;
    target.mTvOuter = null;
    target.mTvInner = null;
    target.mMask = null;
    target.mStart = null;
    target.mPlayerView = null;
    target.mTvPlayTimes = null;
    target.mTvTotalTime = null;
  }
}
