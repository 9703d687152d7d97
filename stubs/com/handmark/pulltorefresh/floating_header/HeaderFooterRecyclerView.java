// Stand-in for the RecyclerView with header and footer views that sits beside the handmark
// pull-to-refresh library (com.handmark.pulltorefresh.floating_header); it is not in the first
// commit and no registry serves it. The app calls it under shortened names: e(view) adds a header
// view, f() and g() count the header and footer views, and j() is told each time the adapter's
// data changes. The adapter given to setAdapter is wrapped so the header views come before its
// items and the footer views after, each across the whole row of a grid or staggered grid;
// getAdapter gives that wrapping adapter.
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterRecyclerView extends RecyclerView {
    /** View types of the header (and, 1000 on, footer) views; the adapter's own are above them. */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private Adapter inner;
    private WrapAdapter wrapper;

    public HeaderFooterRecyclerView(Context context) {
        super(context);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a header view. */
    public void e(View header) {
        headers.add(header);
        changed();
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        changed();
    }

    public void removeFooterView(View footer) {
        if (footers.remove(footer)) {
            changed();
        }
    }

    /** The number of header views. */
    public int f() {
        return headers.size();
    }

    /** The number of footer views. */
    public int g() {
        return footers.size();
    }

    /** Told each time the adapter's data changes. */
    public void j() {
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null && wrapper != null) {
            inner.unregisterAdapterDataObserver(wrapper.observer);
        }
        inner = adapter;
        wrapper = adapter == null ? null : new WrapAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(wrapper.observer);
        }
        super.setAdapter(wrapper);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixed(position) ? grid.getSpanCount() : lookup.getSpanSize(position - headers.size());
                }
            });
        }
    }

    private boolean isFixed(int position) {
        return inner == null || position < headers.size() || position >= headers.size() + inner.getItemCount();
    }

    private void changed() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    private static final class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    private final class WrapAdapter extends Adapter<ViewHolder> {
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                j();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
                j();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
                j();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
                j();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
                j();
            }
        };

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER + position;
            }
            int item = position - headers.size();
            if (item >= inner.getItemCount()) {
                return TYPE_FOOTER + item - inner.getItemCount();
            }
            return inner.getItemViewType(item);
        }

        @Override
        public long getItemId(int position) {
            int item = position - headers.size();
            return isFixed(position) ? NO_ID : inner.getItemId(item);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType < TYPE_FOOTER) {
                return fixed(parent, headers.get(viewType - TYPE_HEADER));
            }
            if (viewType < TYPE_FOOTER + 1000) {
                return fixed(parent, footers.get(viewType - TYPE_FOOTER));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private ViewHolder fixed(ViewGroup parent, View view) {
            FrameLayout holder = new FrameLayout(parent.getContext());
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.addView(view);
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                holder.setLayoutParams(params);
            } else {
                holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new FixedHolder(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isFixed(position)) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }
    }
}
