package com.tencent.gamehelper.ui.moment2;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Resumes the image requests of the list's screen whenever scrolling stops. They are paused during
 * a drag or a fling only when the matching flag was set.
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
                Glide.with(recyclerView.getContext()).resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDrag) {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
}
