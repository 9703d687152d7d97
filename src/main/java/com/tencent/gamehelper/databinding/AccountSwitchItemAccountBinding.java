/*
 * ViewBinding whose only member, getRoot, returns the layout's root FrameLayout; it declares no
 * child views or inflate methods.
 */
package com.tencent.gamehelper.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AccountSwitchItemAccountBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
