package bili;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

/**
 * A list's scroll listener that also fades in the header bar above the list: clear while the list
 * is at its top, fully drawn once the list scrolled by the bar's height.
 */
public class HeaderScrollListener extends ListPauseOnScrollListener {
    private final View headerBar;
    private int alpha;

    public HeaderScrollListener(boolean pauseOnTouchScroll, boolean pauseOnFling, AbsListView.OnScrollListener delegate, View headerBar) {
        super(pauseOnTouchScroll, pauseOnFling, delegate);
        this.headerBar = headerBar;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        int newAlpha;
        if (firstVisibleItem > 0) {
            newAlpha = 255;
        } else if (view.getChildCount() == 0 || headerBar.getHeight() == 0) {
            newAlpha = 0;
        } else {
            int scrolled = -view.getChildAt(0).getTop();
            newAlpha = Math.max(0, Math.min(255, scrolled * 255 / headerBar.getHeight()));
        }
        if (newAlpha != alpha) {
            alpha = newAlpha;
            setAlpha(headerBar, alpha);
            setAlpha(headerBar.findViewById(IdRes2.header_bar_content), alpha);
        }
    }

    private static void setAlpha(View view, int alpha) {
        Drawable background = view == null ? null : view.getBackground();
        if (background != null) {
            background.mutate().setAlpha(alpha);
        }
    }

    /** The header bar's current alpha, 0 to 255. */
    public int getAlpha() {
        return alpha;
    }
}
