// Stand-in for the GridView with header and footer views beside the handmark pull-to-refresh
// library (com.handmark.pulltorefresh.floating_header); it is not in the first commit and no
// registry serves it. The app calls it under shortened names: g(view) adds a header view, e(view)
// adds a footer view, p(view) removes a footer view. The adapter given to setAdapter is wrapped:
// each header and footer view takes a whole row (its first cell is as wide as the grid, the others
// are empty), and the adapter's last row is filled up with empty cells.
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private ListAdapter inner;
    private WrapAdapter wrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a header view. */
    public void g(View view) {
        headers.add(view);
        changed();
    }

    /** Adds a footer view. */
    public void e(View view) {
        footers.add(view);
        changed();
    }

    /** Removes a footer view; false when it was not one. */
    public boolean p(View view) {
        boolean removed = footers.remove(view);
        if (removed) {
            changed();
        }
        return removed;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (inner != null && wrapper != null) {
            inner.unregisterDataSetObserver(wrapper.observer);
        }
        inner = adapter;
        wrapper = adapter == null ? null : new WrapAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(wrapper.observer);
        }
        super.setAdapter(wrapper);
    }

    private void changed() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /** Holds a header or footer view at the grid's full width. */
    private final class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An empty cell as high as the row's first view. */
    private static final class Placeholder extends View {
        View rowView;

        Placeholder(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = rowView == null ? 0 : rowView.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private final class WrapAdapter extends BaseAdapter {
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private int paddedItems() {
            int n = inner.getCount();
            int c = columns();
            return (n + c - 1) / c * c;
        }

        @Override
        public int getCount() {
            return (headers.size() + footers.size()) * columns() + paddedItems();
        }

        @Override
        public Object getItem(int position) {
            int item = position - headers.size() * columns();
            return item >= 0 && item < inner.getCount() ? inner.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = position - headers.size() * columns();
            return item >= 0 && item < inner.getCount() ? inner.getItemId(item) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = position - headers.size() * columns();
            return item >= 0 && item < inner.getCount() && inner.isEnabled(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headers.size() * columns();
            if (item >= 0 && item < inner.getCount()) {
                return inner.getItemViewType(item);
            }
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int c = columns();
            int headerCells = headers.size() * c;
            if (position < headerCells) {
                return rowCell(headers.get(position / c), position % c, parent);
            }
            int item = position - headerCells;
            if (item < inner.getCount()) {
                return inner.getView(item, convertView, parent);
            }
            if (item < paddedItems()) {
                Placeholder empty = new Placeholder(parent.getContext());
                empty.rowView = parent.getChildCount() > 0 ? parent.getChildAt(parent.getChildCount() - 1) : null;
                return empty;
            }
            int footer = item - paddedItems();
            return rowCell(footers.get(footer / c), footer % c, parent);
        }

        private View rowCell(View view, int column, ViewGroup parent) {
            if (column > 0) {
                Placeholder empty = new Placeholder(parent.getContext());
                empty.rowView = view;
                return empty;
            }
            if (view.getParent() instanceof FullWidthLayout) {
                return (View) view.getParent();
            }
            FullWidthLayout holder = new FullWidthLayout(parent.getContext());
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.addView(view);
            return holder;
        }
    }
}
