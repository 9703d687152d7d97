/*
 * Swipe-refresh wrapper around a header-and-footer grid. It is configured from
 * SwipeRefreshGridView style attributes for column count, spacing and scroll bar size. Unlike the
 * list variant, it keeps footerView null until a footer is needed. It creates the footer and hands
 * it to the grid when shown, and discards it when hidden.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.StyleableAttrs;

import com.handmark.pulltorefresh.floating_header.GridViewWithHeaderAndFooter;
import com.tencent.common.log.TLog;

public class SwipeRefreshGridView extends SwipeRefreshBaseAdapterView<GridViewWithHeaderAndFooter> {

    @Override
    protected void initAdapterView() {
        super.initAdapterView();
        // Drops the footer built by the base init, so a null footerView means no footer is
        // attached.
        footerView = null;
    }

    @Override
    public void setAdapter5(BaseAdapter baseAdapter) {
        super.setAdapter5(baseAdapter);
    }

    private int numColumns = 1;

    public SwipeRefreshGridView(@NonNull Context context) {
        super(context);
    }

    public SwipeRefreshGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates to the three-argument form so the attributes are applied. The context-only
        // constructor leaves the grid defaults.
        this(context, attrs, 0);
    }

    public SwipeRefreshGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.SwipeRefreshGridView, defStyleAttr, defStyleAttr);
        numColumns = typedArray.getInt(StyleableAttrs.SwipeRefreshGridView_numColumns, 1);
        float horizontalSpacing = typedArray.getDimension(StyleableAttrs.SwipeRefreshGridView_horizontalSpacing, 0);
        float verticalSpacing = typedArray.getDimension(StyleableAttrs.SwipeRefreshGridView_verticalSpacing, 0);
        float scrollBarSize = typedArray.getDimension(StyleableAttrs.SwipeRefreshGridView_scrollBarSize, 0);
        typedArray.recycle();

        GridViewWithHeaderAndFooter view = getContentView();
        view.setNumColumns(numColumns);
        // Adding 0.5 before the cast rounds to the nearest pixel: 7.6 becomes 8 and 7.4 becomes 7.
        view.setHorizontalSpacing((int) (horizontalSpacing+0.5f));
        view.setVerticalSpacing((int) (verticalSpacing+0.5f));
        view.setScrollBarSize((int) (scrollBarSize+0.5f));
    }

    @Override
    public void updateFooterVisibility(boolean isVisible){
        if(isVisible){
            // 添加footer
            if(footerView == null){
                footerView = createFooterView();
                getContentView().e(footerView);
                TLog.d(getClass().getSimpleName(), "footer view added.");
            }
        } else {
            // 删除footer
            if(footerView != null ){
                getContentView().p(footerView);
                // Cleared so the next show builds a fresh footer.
                footerView = null;
                TLog.d(getClass().getSimpleName(), "footer view removed.");
            }
        }
        // Runs last so the background lands on a newly created footer.
        super.updateFooterVisibility(isVisible);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView() {
        return new GridViewWithHeaderAndFooter(getContext());
    }

    @Override
    public GridViewWithHeaderAndFooter getContentView() {
        return (GridViewWithHeaderAndFooter) super.getContentView();
    }
}
