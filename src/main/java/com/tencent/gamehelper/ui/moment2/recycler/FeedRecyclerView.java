/*
 * Feed list view that adds a vertical divider chosen by the stored MOMENT_UI_TYPE setting. It also
 * hooks a title bar scroll listener when the activity has a title bar.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import bili.DrawableRes3;
import bili.IdRes2;
import bili.MmkvPrefs;

import com.tencent.gamehelper.ui.moment2.TitleBarScrollListener;

public class FeedRecyclerView extends FlatRecyclerView {

    private View titleBar;

    public FeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A value of 1 picks the type1 divider drawable; any other value picks the standard
        // divider.
        int uiType = MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE");
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, RecyclerView.VERTICAL);
        if (uiType == 1) {
            Drawable horizontalDivider = ContextCompat.getDrawable(context, DrawableRes3.moment_divider_type1);
            dividerItemDecoration.setDrawable(horizontalDivider);
        } else {
            Drawable horizontalDivider = ContextCompat.getDrawable(context, DrawableRes3.moment_divider);
            dividerItemDecoration.setDrawable(horizontalDivider);
        }
        addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void initScrollListener() {
        // The parent's setup runs first. The title bar is then looked up in the inherited
        // activity, and without one no extra listener is added.
        super.initScrollListener();
        titleBar = activity.findViewById(IdRes2.title_bar);
        if (titleBar != null) {
            addOnScrollListener(new TitleBarScrollListener(titleBar));
        }
    }
}
