package com.tencent.base.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class QuickAdapterQuickAdapter1 protected constructor() : LinearLayoutManager(null) {
  
  override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full-width rows sized to their content.
    return RecyclerView.LayoutParams(-1, -2)
  }
}
