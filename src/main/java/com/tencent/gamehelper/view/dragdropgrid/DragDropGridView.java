package com.tencent.gamehelper.view.dragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import bili.DragDropAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of square tiles from a DragDropAdapter. When editable, a long press picks a tile up, it
 * follows the finger, and letting go puts it in the cell under the finger; the others close up.
 * The item touch listener hears the drop, after the new order is in place (see getItems).
 */
public class DragDropGridView extends ViewGroup {
    private DragDropAdapter adapter;
    private View.OnClickListener itemClickListener;
    private View.OnTouchListener itemTouchListener;
    private boolean editable;
    private View dragged;
    private float downX;
    private float downY;

    public DragDropGridView(Context context) {
        super(context);
    }

    public DragDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragDropGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragDropAdapter(DragDropAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    public void setItemTouchListener(View.OnTouchListener listener) {
        itemTouchListener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Builds the tiles again from the adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final View tile = adapter.getView(i);
            tile.setTag(adapter.getItem(i));
            tile.setOnClickListener(itemClickListener);
            tile.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!editable || adapter.isAddItem(v)) {
                        return false;
                    }
                    dragged = v;
                    v.setTranslationZ(1f);
                    return true;
                }
            });
            addView(tile);
        }
    }

    /** The items in the order the tiles stand now. */
    public List<Object> getItems() {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            items.add(getChildAt(i).getTag());
        }
        return items;
    }

    private int columns() {
        return adapter == null || adapter.getColumnCount() <= 0 ? 1 : adapter.getColumnCount();
    }

    private int cellSize() {
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / columns();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (width - getPaddingLeft() - getPaddingRight()) / columns();
        int rows = (getChildCount() + columns() - 1) / columns();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows * cell + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns()) * cell;
            int top = getPaddingTop() + (i / columns()) * cell;
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return dragged != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragged == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragged.setTranslationX(ev.getX() - downX);
                dragged.setTranslationY(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                drop(ev);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragged.setTranslationX(0);
                dragged.setTranslationY(0);
                dragged.setTranslationZ(0);
                dragged = null;
                requestLayout();
                return true;
            default:
                return true;
        }
    }

    /** Moves the dragged tile to the cell under the finger, never past the add tile. */
    private void drop(MotionEvent ev) {
        View tile = dragged;
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            tiles.add(getChildAt(i));
        }
        tiles.remove(tile);
        int cell = Math.max(cellSize(), 1);
        int column = Math.max(0, Math.min(columns() - 1, (int) (ev.getX() - getPaddingLeft()) / cell));
        int row = Math.max(0, (int) (ev.getY() - getPaddingTop()) / cell);
        int target = Math.min(row * columns() + column, tiles.size());
        while (target > 0 && adapter.isAddItem(tiles.get(target - 1))) {
            target--;
        }
        tiles.add(target, tile);
        tile.setTranslationX(0);
        tile.setTranslationY(0);
        tile.setTranslationZ(0);
        dragged = null;
        removeAllViews();
        for (View v : tiles) {
            addView(v);
        }
        if (itemTouchListener != null) {
            itemTouchListener.onTouch(tile, ev);
        }
    }
}
