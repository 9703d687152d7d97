/*
 * Lays out a row or column of item views built by a pluggable adapter, spacing them with a margin
 * read from the itemMargin attribute. Callers attach an ItemAdapter with setAdapter, then pass it
 * lists through setItems. The adapter diffs each new list against its own copy of the last one
 * using ItemComparator, rebuilds only the changed positions through createView, and adds or
 * removes views at the tail. Each created view forwards its clicks back to the ViewList, which
 * reports the child's current index to the OnItemClickListener. Changing orientation re-spreads
 * the margins over the existing children.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import bili.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

public class ViewList extends LinearLayout {

    private Context context;
    private ItemAdapter adapter;
    private OnItemClickListener itemClickListener;
    private int itemMargin;

    /**
     * Decides whether a new item can keep the view built for the old item at the same position;
     * returning false forces that position to be rebuilt.
     */
    public static interface ItemComparator {
        boolean isSameItem(Object object);
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Works purely by index: child i of the ViewList is taken to be the view for item i, so views
     * added to the ViewList by other means shift every position it touches.
     */
    public static abstract class ItemAdapter<T extends ItemComparator> {
        /**
         * The adapter's own copy of the last list applied, used as the baseline for the next diff.
         * A caller that mutates and resubmits the same list object is therefore still compared
         * against the old contents.
         */
        private List<T> prevItems = new ArrayList<>();
        private List<T> items;
        private ViewList listView;
        private int margin;

        public ItemAdapter() {

        }

        // Rebinds only the positions whose item changed, then adds or removes views for the size difference.
        private void updateItems(List<T> newItems) {
            // setItems before setAdapter leaves listView null, so this fails at once instead of
            // with a NullPointerException further down.
            if (this.listView == null) {
                throw new IllegalArgumentException("ViewList should be init first");
            }
            // Null and empty lists both drop every child and the baseline, so the next non-empty
            // list is treated as entirely new.
            if (newItems == null || newItems.size() == 0) {
                this.items = newItems;
                prevItems.clear();
                listView.removeAllViews();
                return;
            }
            int count = prevItems.size();
            int newItemCount = newItems.size();
            this.items = newItems;
            // Example: 3 old items and 2 new ones compare positions 0 and 1, rebuild those where
            // isSameItem is false, then remove the view at index 2.
            if (newItemCount <= count) {
                for (int i = 0; i < newItemCount; i++) {
                    if (!newItems.get(i).isSameItem(prevItems.get(i))) {
                        addOrReplaceView(i, true);
                    }
                }
                // Removes from the highest index down, so each removeViewAt still refers to an
                // existing child as the count shrinks.
                for (int j = count - 1; j >= newItemCount; j--) {
                    listView.removeViewAt(j);
                }
            } else {
                // Example: 3 old items and 5 new ones compare positions 0 to 2, then append fresh
                // views at 3 and 4 in order, so each insert index equals the current child count.
                for (int i = 0; i < count; i++) {
                    if (!newItems.get(i).isSameItem(prevItems.get(i))) {
                        addOrReplaceView(i, true);
                    }
                }
                for (int i = count; i < newItemCount; i++) {
                    addOrReplaceView(i, false);
                }
            }
            // Refreshed last because the loops above read prevItems as the old state.
            prevItems.clear();
            prevItems.addAll(items);
        }

        private void attach(ViewList listView) {
            this.listView = listView;
        }

        private void setMargin(int margin) {
            this.margin = margin;
        }

        /**
         * Builds the view for one position, gives it the leading margin for the current
         * orientation and a click forwarder, then either swaps it in for the child at that index
         * or inserts it there.
         */
        private void addOrReplaceView(int position, boolean replace) {
            // items already holds the new list here, so createView can read getItem(position).
            View view = createView(position);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                // Params set by createView must be ListLayoutParams; any other type, including a
                // plain LinearLayout.LayoutParams, is rejected.
                if (!(layoutParams instanceof ListLayoutParams)) {
                    throw new IllegalArgumentException("LayoutParams must be an instance of ViewList.LayoutParams");
                }
            } else {
                layoutParams = new ListLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // ListLayoutParams extends LinearLayout.LayoutParams, so this cast always has margins
            // to set.
            MarginLayoutParams layoutParams1 = (MarginLayoutParams) layoutParams;
            // A zero leading margin counts as unset and takes the adapter margin; a nonzero one
            // from createView is kept. Example with margin 8 in a horizontal list: positions 1 and
            // 2 get leftMargin 8, and position 0 is forced to 0 so the row starts flush.
            if (listView.getOrientation() == LinearLayout.HORIZONTAL) {
                if (layoutParams1.leftMargin == 0) {
                    layoutParams1.leftMargin = margin;
                    layoutParams1.topMargin = 0;
                }
                if (position == 0) {
                    layoutParams1.leftMargin = 0;
                }
            } else {
                if (layoutParams1.topMargin == 0) {
                    layoutParams1.leftMargin = 0;
                    layoutParams1.topMargin = margin;
                }
                if (position == 0) {
                    layoutParams1.topMargin = 0;
                }
            }
            view.setLayoutParams(layoutParams);
            // Replaces any click listener createView put on the view. The index is looked up at
            // click time, so it stays correct after later inserts and removals.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listView.onChildClick(view);
                }
            });
            // For a replace, the old child is removed first so the new view lands at the same
            // index without shifting the rest.
            if (replace) {
                listView.removeViewAt(position);
            }
            listView.addView(view, position);
        }

        public T getItem(int pos) {
            // Returns null for a null list or a pos at or past the end; a negative pos reaches
            // List.get and throws.
            if (items != null && items.size() > pos) {
                return items.get(pos);
            }
            return null;
        }

        /**
         * Called once for each position that needs a new view; the returned view must carry either
         * no layout params or ListLayoutParams.
         */
        public abstract View createView(int pos);

        public void setItems(List<T> newItems) {
            updateItems(newItems);
        }
    }

    public static class ListLayoutParams extends LayoutParams {

        public ListLayoutParams(int w, int h) {
            super(w, h);
        }
    }

    public ViewList(Context context) {
        this(context, null);
    }

    public ViewList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // itemMargin is a pixel offset from XML or the theme; the default 0 leaves items touching.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ViewList, defStyleAttr, 0);
        itemMargin = typedArray.getDimensionPixelOffset(StyleableAttrs.ViewList_itemMargin, 0);
        typedArray.recycle();
        init();
    }

    private void init() {

    }

    /**
     * Finds the clicked child's current index by an identity scan; clicks are dropped when no
     * listener is set.
     */
    private void onChildClick(View view) {
        if (itemClickListener == null) {
            return;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == view) {
                itemClickListener.onItemClick(view, i);
                break;
            }
        }
    }

    /**
     * Moves the leading margin to the new axis on every child, keeping a leading margin set in
     * createView. The first child gets no leading margin.
     */
    private void applyMargins() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each child is expected to carry LinearLayout params, which holds for views added
            // through the adapter.
            LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (layoutParams != null) {
                if (getOrientation() == HORIZONTAL) {
                    if (layoutParams.leftMargin == 0) {
                        layoutParams.leftMargin = itemMargin;
                        layoutParams.topMargin = 0;
                    }
                    if (i == 0) {
                        layoutParams.leftMargin = 0;
                    }
                } else {
                    if (layoutParams.topMargin == 0) {
                        layoutParams.topMargin = itemMargin;
                        layoutParams.leftMargin = 0;
                    }
                    if (i == 0) {
                        layoutParams.topMargin = 0;
                    }
                }
                child.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Null clears all children; a non-null adapter is bound to this view and given the current
     * itemMargin.
     */
    public void setAdapter(ItemAdapter adapter) {
        if (adapter == null) {
            removeAllViews();
        } else {
            adapter.attach(this);
            adapter.setMargin(itemMargin);
        }
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        // Compared before super.setOrientation, which changes getOrientation. Margins are
        // recomputed only on a real change, and they use the ViewList's own itemMargin.
        boolean changed = orientation != getOrientation();
        super.setOrientation(orientation);
        if (changed) {
            applyMargins();
        }
    }
}
