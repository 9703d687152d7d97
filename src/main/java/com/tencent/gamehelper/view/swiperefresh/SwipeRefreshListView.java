/*
 * Swipe-refresh wrapper around a plain ListView that reads divider settings from style attributes.
 * It attaches or removes the shared footer as load-more starts or the adapter changes. footerAdded
 * records the footer's state, so an add or remove reaches the ListView only when that state
 * changes.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.StyleableAttrs;

public class SwipeRefreshListView extends SwipeRefreshBaseAdapterView<ListView> {

    private int dividerHeight = 0;
    private Drawable divider = null;

    public SwipeRefreshListView(@NonNull Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public SwipeRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public SwipeRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        // Without attributes, the list keeps its default divider.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.SwipeRefreshListView, defStyleAttr, 0);
            dividerHeight = typedArray.getDimensionPixelOffset(StyleableAttrs.SwipeRefreshListView_dividerHeight, 0);
            divider = typedArray.getDrawable(StyleableAttrs.SwipeRefreshListView_divider);

            ListView listView = (ListView) contentView;
            // setDivider runs before setDividerHeight because ListView resets the height from the
            // drawable when a divider is set.
            listView.setDivider(divider);
            listView.setDividerHeight(dividerHeight);

            typedArray.recycle();
        }
    }

    @Override
    public void setAdapter5(BaseAdapter baseAdapter) {
        super.setAdapter5(baseAdapter);
        // The base already ends with the footer hidden, so this call finds footerAdded false and
        // removes nothing.
        updateFooterVisibility(false);
    }

    @Override
    public void updateFooterVisibility(boolean isVisible) {
        // The base applies the background first, so a newly shown footer already has it.
        super.updateFooterVisibility(isVisible);
        if (footerAdded && !isVisible) {
            ((ListView)contentView).removeFooterView(footerView);
            footerAdded = false;
        } else if (!footerAdded && isVisible) {
            ((ListView)contentView).addFooterView(footerView);
            footerAdded = true;
        }
    }

    @Override
    protected ListView createRefreshableView() {
        ListView listView = new ListView(getContext());
        // A transparent cache color hint and zero fading edge length for the list.
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        return listView;
    }

    @Override
    public ListView getContentView() {
        return (ListView) super.getContentView();
    }
}
