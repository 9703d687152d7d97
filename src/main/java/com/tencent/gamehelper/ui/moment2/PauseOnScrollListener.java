package com.tencent.gamehelper.ui.moment2;

import androidx.recyclerview.widget.RecyclerView;

import bili.ImageLoader;

/**
 * Clears the ImageLoader disk cache whenever scrolling stops. The memory cache is cleared during a
 * drag or a fling only when the matching flag was set.
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final boolean pauseOnDrag;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnDrag, boolean pauseOnFling) {
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                ImageLoader.clearDiskCache();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDrag) {
                    ImageLoader.clearMemoryCache();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    ImageLoader.clearMemoryCache();
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
}
