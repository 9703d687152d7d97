package com.tencent.gamehelper.ui.moment2.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.log.TLog;

/**
 * Linear layout for the moment lists. The lists change their items from network callbacks, so a
 * layout pass can meet an adapter that no longer matches the recycler's state; RecyclerView then
 * throws IndexOutOfBoundsException ("Inconsistency detected"). That pass is logged and skipped, and
 * the next notify lays the list out again.
 */
public class CatchExceptionLinearLayoutManager extends LinearLayoutManager {

    public CatchExceptionLinearLayoutManager(Context context) {
        super(context);
    }

    public CatchExceptionLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            TLog.e("CatchExceptionLinearLayoutManager", "onLayoutChildren", e);
        }
    }
}
