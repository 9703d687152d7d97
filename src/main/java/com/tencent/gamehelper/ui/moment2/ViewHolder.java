/*
 * Minimal RecyclerView holder that exposes its item view as the public field contentView.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
  public View contentView;

  public ViewHolder(View itemView) {
    super(itemView);
    contentView = itemView;
  }
}
