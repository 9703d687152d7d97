/*
 * Binds the account-switch activity layout, a LinearLayout root holding one required RecyclerView.
 * inflate and inflateAttached both end in bind, which checks that the child exists before building
 * the binding.
 */
package com.tencent.gamehelper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bili.LayoutIds;
import bili.ViewIds3;

public final class AccountSwitchActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private AccountSwitchActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSwitchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and stays detached.
    return inflateAttached(inflater, null, false);
  }

  @NonNull
  public static AccountSwitchActivityBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand afterwards; parent still supplies layout
    // params and must be non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.account_switch_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSwitchActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds3.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      // A missing view jumps out of the labeled block to the error path below.
      if (recyclerView == null) {
        break missingId;
      }

      return new AccountSwitchActivityBinding((LinearLayout) rootView, recyclerView);
    }
    // The missing id becomes its resource name in the exception message; a root that is not a
    // LinearLayout fails the cast above instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
