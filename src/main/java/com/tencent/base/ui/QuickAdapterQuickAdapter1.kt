/*
 * A vertical LinearLayoutManager whose default item layout params fill the parent's width and fit
 * their height to their content.
 */
package com.tencent.base.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class QuickAdapterQuickAdapter1 protected constructor() : LinearLayoutManager(null) {
  
  override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
    // Full-width rows sized to their content.
    return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
  }
}
