/*
 * Implements ViewBinding for a layout whose root is a SkinSwipeRefreshLayout, so getRoot returns
 * that refresh container type rather than a plain view.
 */
package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.skin.SkinSwipeRefreshLayout;

public final class FragmentLobbyV2Binding implements ViewBinding {
  @NonNull
  private SkinSwipeRefreshLayout rootView;

  @Override
  @NonNull
  public SkinSwipeRefreshLayout getRoot() {
    return rootView;
  }
}
