package bili;

import android.widget.AbsListView;

/**
 * Pauses and resumes image loading when the scroll state changes, then forwards every callback
 * to an optional delegate listener.
 */
public class ListPauseOnScrollListener implements AbsListView.OnScrollListener {
    private final boolean pauseOnTouchScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener delegate;

    /**
     * Creates the listener with no delegate, so only the pause and resume run.
     */
    public ListPauseOnScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling) {
        this(pauseOnTouchScroll, pauseOnFling, null);
    }

    public ListPauseOnScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling, AbsListView.OnScrollListener delegate) {
        this.pauseOnTouchScroll = pauseOnTouchScroll;
        this.pauseOnFling = pauseOnFling;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Idle resumes the image requests of the list's screen in every case. Touch scrolling
            // and fling pause them only when their flag is set.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                com.bumptech.glide.Glide.with(view.getContext()).resumeRequests();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnTouchScroll) {
                    com.bumptech.glide.Glide.with(view.getContext()).pauseRequests();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    com.bumptech.glide.Glide.with(view.getContext()).pauseRequests();
                }
                break;
            default:
                break;
        }
        // 通知委托监听器
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 通知委托监听器
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
