/*
 * Binding for ArticleVideoView. The constructor fills mLayout, mPlayerView and mStartView by id
 * from the source view, which is the target itself in the one-argument form. unbind sets all three
 * back to null.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.video.PlayerView;

public class ArticleVideoView_ViewBinding implements Unbinder {
    private ArticleVideoView target;

    @UiThread
    public ArticleVideoView_ViewBinding(ArticleVideoView target) {
        this(target, target);
    }

    @UiThread
    public ArticleVideoView_ViewBinding(ArticleVideoView target, View source) {
        this.target = target;

        target.mLayout = ViewBindingUtils.findViewAsType(source, IdRes2.video_layout, "field 'mLayout'", ViewGroup.class);
        target.mPlayerView = ViewBindingUtils.findViewAsType(source, IdRes2.video_player, "field 'mPlayerView'", PlayerView.class);
        target.mStartView = ViewBindingUtils.findViewAsType(source, IdRes2.video_start, "field 'mStartView'", ImageView.class);
    }

  @Override
  public void unbind() {
    ArticleVideoView target = this.target;
    // Once target is null, a repeat unbind throws IllegalStateException. After unbind, the view's
    // detach handler skips its player reset because mPlayerView is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mPlayerView = null;
    target.mStartView = null;
  }
}
