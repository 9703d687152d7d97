// Stand-in for the staggered grid with header and footer views beside the handmark pull-to-refresh
// library (com.handmark.pulltorefresh.floating_header); it is not in the first commit and no
// registry serves it: a HeaderFooterRecyclerView laid out by a vertical StaggeredGridLayoutManager
// (two columns unless another layout manager is set).
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class HeaderFooterStaggeredGridView extends HeaderFooterRecyclerView {
    public HeaderFooterStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }
}
