/*
 * Logs each scroll-state change of a RecyclerView under BaseViewTypeAdapter2's tag, while scroll
 * offsets from onScrolled go to the superclass without logging.
 */
package com.tencent.base.ui;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

class ScrollLogListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Log.d(BaseViewTypeAdapter2.TAG, "onScrollStateChanged:" + newState);
    }
}
