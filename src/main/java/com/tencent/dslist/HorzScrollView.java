/*
 * Horizontal RecyclerView that shows items from a plain ListAdapter by wrapping it in
 * RVAdapterWrapper. Spacing comes from the itemSpacing XML attribute or a setter, and an item
 * decoration applies it as a right gap after every item but the last. The click listener is stored
 * on the view so it can reach both the current wrapper and any wrapper created later.
 */
package com.tencent.dslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.Styleables;

import java.util.Objects;

public class HorzScrollView extends RecyclerView {
    private int itemSpacing;
    private RVAdapterWrapper wrapperAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private ItemDecoration spacingDecoration = new ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            super.getItemOffsets(outRect, view, parent, state);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
            // Example with itemCount 3 and itemSpacing 8 px: positions 0 and 1 get a right offset
            // of 8, and position 2 gets 0.
            int position = params.getViewLayoutPosition();
            LayoutManager manager = parent.getLayoutManager();
            // Throws if the layout manager set in init was later removed.
            Objects.requireNonNull(manager);
            int itemCount = manager.getItemCount();
            Log.w("HorzScrollView", "getItemOffsets position:" + position + ", itemCount:" + itemCount);
            int right = position == itemCount - 1 ? 0 : itemSpacing;
            outRect.set(0, 0, right, 0);
        }
    };

    public HorzScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public HorzScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public HorzScrollView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            // Read only when the view is inflated from XML; otherwise itemSpacing stays 0 until a
            // setter runs. The TypedArray is recycled right after.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Styleables.HorzScrollView);
            itemSpacing = typedArray.getDimensionPixelSize(Styleables.HorzScrollView_itemSpacing, 0);
            typedArray.recycle();
        }
        this.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Added once per view, so spacing changes only need a relayout, not a new decoration.
        this.addItemDecoration(spacingDecoration);
    }

    public void setListAdapter(ListAdapter adapter) {
        // A null adapter is ignored and the current wrapper stays in place.
        if (adapter == null) {
            return;
        }
        this.wrapperAdapter = new RVAdapterWrapper(adapter);
        if (this.itemClickListener != null) {
            this.wrapperAdapter.setOnItemClickListener(this.itemClickListener);
        }
        this.setAdapter(this.wrapperAdapter);
    }

    public void setSpacing(int spacing) {
        setItemSpacing(spacing);
    }

    public void setItemSpacing(int pixPx) {
        this.itemSpacing = pixPx;
        // With no children laid out, the new value is used on the next layout; otherwise the data
        // change forces the offsets to be recomputed.
        if (this.getChildCount() <= 0) {
            return;
        }
        if(this.wrapperAdapter != null){
            this.wrapperAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        if (this.wrapperAdapter != null) {
            this.wrapperAdapter.setOnItemClickListener(onItemClickListener);
        }
    }
}
