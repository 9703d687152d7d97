/*
 * Finds the three required views of ArticleVideoView by id, namely the outer ViewGroup, the
 * PlayerView and the start ImageView, and assigns them to its fields; unbind nulls all three.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.video.PlayerView;

public class ArticleVideoView_ViewBinding implements Unbinder {
  private ArticleVideoView target;

  @UiThread
  public ArticleVideoView_ViewBinding(ArticleVideoView target) {
    // The target view itself is searched for the ids.
    this(target, target);
  }

  @UiThread
  public ArticleVideoView_ViewBinding(ArticleVideoView target, View source) {
    this.target = target;

    target.mLayout = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.article_video_layout, "field 'mLayout'", ViewGroup.class);
    target.mPlayerView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.article_video_player, "field 'mPlayerView'", PlayerView.class);
    target.mStartView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.article_video_start, "field 'mStartView'", ImageView.class);
  }

  @CallSuper
  public void unbind() {
    ArticleVideoView target = this.target;
    // A second unbind finds target null and throws IllegalStateException, so cleanup runs only
    // once. Afterwards the view's onDetachedFromWindow skips the player block, because mPlayerView
    // is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mPlayerView = null;
    target.mStartView = null;
  }
}
