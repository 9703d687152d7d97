// Stand-in for yydcdut's SlideAndDragListView (com.yydcdut.sdlv), which no registry serves: the
// only use in the tree is as the refreshable view of a pull-to-refresh list, which reads it under
// shortened names: o() its adapter, p() its first visible position, q() its number of header
// views and r() the list itself. It is a plain ListView: its items are not slid or dragged.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideAndDragListView extends ListView {
    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter o() {
        return getAdapter();
    }

    public int p() {
        return getFirstVisiblePosition();
    }

    public int q() {
        return getHeaderViewsCount();
    }

    public ListView r() {
        return this;
    }
}
