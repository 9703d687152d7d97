/*
 * ViewBinding whose only member, getRoot, returns the layout's root RelativeLayout; it declares no
 * child views or inflate methods at all.
 */
package com.tencent.gamehelper.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AccountPopupWindowsBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
