package com.tencent.gamehelper.ui.league.leagueview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.view.ParentViewPager;

import java.util.List;

/**
 * A sideways list inside the pages of the league pagers: while a finger is on it, the pagers it
 * sits in (setParentPagers) do not scroll, so the swipe moves the list and not the page.
 */
public class CompeteRecyclerView extends RecyclerView {
    private List<ParentViewPager> parentPagers;

    public CompeteRecyclerView(Context context) {
        super(context);
    }

    public CompeteRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentPagers(List<ParentViewPager> parentPagers) {
        this.parentPagers = parentPagers;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setPagersScrollEnabled(false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPagersScrollEnabled(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setPagersScrollEnabled(boolean enabled) {
        if (parentPagers == null) {
            return;
        }
        for (ParentViewPager pager : parentPagers) {
            if (pager != null) {
                pager.setScrollEnabled(enabled);
            }
        }
    }
}
