/*
 * Binds the five labelled views of InfoUISimpleLayout, including the avatar group, by id and
 * clears them on unbind. When only the target is given, it serves as its own source view.
 * findRequiredView receives a field description for its error report. After unbind the layout's
 * bound fields are null until it is bound again.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

public class InfoUISimpleLayout_ViewBinding implements Unbinder {
  private InfoUISimpleLayout target;

  @UiThread
  public InfoUISimpleLayout_ViewBinding(InfoUISimpleLayout target) {
    this(target, target);
  }

  @UiThread
  public InfoUISimpleLayout_ViewBinding(InfoUISimpleLayout target, View source) {
    this.target = target;

    target.mTvOnline = ViewBindingUtils.findRequiredView(source, IdRes.simpleOnlineText, "field 'mTvOnline'", TextView.class);
    target.livePersonAvatar = ViewBindingUtils.findRequiredView(source, IdRes.personAvatar, "field 'livePersonAvatar'", ComAvatarViewGroup.class);
    target.liveNicknameView = ViewBindingUtils.findRequiredView(source, IdRes.nicknameText, "field 'liveNicknameView'", TextView.class);
    target.liveSilenceBtn = ViewBindingUtils.findRequiredView(source, IdRes.silenceBtn, "field 'liveSilenceBtn'", ImageView.class);
    target.liveFullBtn = ViewBindingUtils.findRequiredView(source, IdRes.fullScreenBtn, "field 'liveFullBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoUISimpleLayout target = this.target;
    // Clearing target first makes a second unbind fail at once with IllegalStateException instead
    // of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvOnline = null;
    target.livePersonAvatar = null;
    target.liveNicknameView = null;
    target.liveSilenceBtn = null;
    target.liveFullBtn = null;
  }
}
