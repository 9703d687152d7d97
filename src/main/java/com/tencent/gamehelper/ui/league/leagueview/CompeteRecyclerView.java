package com.tencent.gamehelper.ui.league.leagueview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.view.ParentViewPager;

import java.util.List;

/**
 * The horizontal row of news cards inside a league page: while the user drags it, the pagers
 * around it stop paging, so the drag scrolls the cards.
 */
public class CompeteRecyclerView extends RecyclerView {

    private List<ParentViewPager> parentPagers;

    public CompeteRecyclerView(Context context) {
        super(context);
    }

    public CompeteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompeteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParentPagers(List<ParentViewPager> parentPagers) {
        this.parentPagers = parentPagers;
    }

    private void setParentsPaging(boolean enabled) {
        if (parentPagers == null) {
            return;
        }
        for (ParentViewPager pager : parentPagers) {
            if (pager != null) {
                pager.setScrollEnabled(enabled);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setParentsPaging(false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setParentsPaging(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
