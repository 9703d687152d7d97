package com.tencent.gamehelper.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding for a layout whose root is a ScrollView, returning the held rootView from
 * getRoot.
 */
public final class GamehelperDebugActivityBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
