/*
 * ViewBinding whose only member, getRoot, returns the layout's root CustomInsetsLinearLayout from
 * the app's view package; it declares no child views.
 */
package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.CustomInsetsLinearLayout;

public final class ActivityBaseBinding implements ViewBinding {
  @NonNull
  private CustomInsetsLinearLayout rootView;

  @Override
  @NonNull
  public CustomInsetsLinearLayout getRoot() {
    return rootView;
  }

}
