package com.tencent.gamehelper.ui.league.leagueview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.view.ParentViewPager;

import java.util.List;

/**
 * A horizontal list inside a league row, which itself sits in nested pagers (the screen's, the
 * league's and the sub-menu's). While a finger is on the list the pagers it was handed take no
 * swipes, so a sideways swipe scrolls the list; they take them again when the finger lifts.
 */
public class CompeteRecyclerView extends RecyclerView {
    private List<ParentViewPager> parentViewPagers;

    public CompeteRecyclerView(Context context) {
        super(context);
    }

    public CompeteRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CompeteRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParentViewPagers(List<ParentViewPager> parentViewPagers) {
        this.parentViewPagers = parentViewPagers;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPagersScrollEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPagersScrollEnabled(true);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setPagersScrollEnabled(boolean enabled) {
        if (parentViewPagers == null) {
            return;
        }
        for (ParentViewPager pager : parentViewPagers) {
            if (pager != null) {
                pager.setScrollEnabled(enabled);
            }
        }
    }
}
