/*
 * ViewBinding whose only member, getRoot, returns the layout's root CustomInsetsRalativeLayout
 * from the app's view package; it declares no child views or inflate methods.
 */
package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.CustomInsetsRalativeLayout;

public final class ActivityBaseForMainBinding implements ViewBinding {
  @NonNull
  private CustomInsetsRalativeLayout rootView;

  @Override
  @NonNull
  public CustomInsetsRalativeLayout getRoot() {
    return rootView;
  }

}
