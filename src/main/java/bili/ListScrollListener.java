/*
 * Declares callbacks for an AbsListView's scroll position and scroll-state changes.
 */
package bili;

import android.widget.AbsListView;

public interface ListScrollListener {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onScrollStateChanged(AbsListView view, int scrollState);
}
