/*
 * Declares the data-binding base type for a layout holding a chart view with title and subtitle
 * text, an items container, a content frame, status and status-detail text, and an action button.
 * A subclass supplies the inflated views to the protected constructor, which passes the binding
 * component, root and local field count on to ViewDataBinding.
 */
package com.tencent.gamehelper.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.gamehelper.ui.gamelauncher.ChartView;

public abstract class FragmentNetworkCheckMnaBinding extends ViewDataBinding {
  @NonNull
  public final ChartView chartView;

  @NonNull
  public final TextView chartTitleText;

  @NonNull
  public final TextView chartSubtitleText;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView statusDetailText;

  @NonNull
  public final Button actionButton;

  protected FragmentNetworkCheckMnaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChartView chartView, TextView chartTitleText, TextView chartSubtitleText,
      LinearLayout itemsContainer, FrameLayout contentFrame, TextView statusText,
      TextView statusDetailText, Button actionButton) {
    // Each view is kept in a public final field, so callers reach them directly and they cannot be
    // reassigned after construction.
    super(_bindingComponent, _root, _localFieldCount);
    this.chartView = chartView;
    this.chartTitleText = chartTitleText;
    this.chartSubtitleText = chartSubtitleText;
    this.itemsContainer = itemsContainer;
    this.contentFrame = contentFrame;
    this.statusText = statusText;
    this.statusDetailText = statusDetailText;
    this.actionButton = actionButton;
  }
}
