// Stand-in for the handmark pull-to-refresh library's overscroll helper
// (com.handmark.pulltorefresh.library, kept under its shortened name), which no registry serves:
// c(view, deltaX, scrollX, deltaY, scrollY, scrollRange, isTouchEvent) is called from the
// refreshable view's overScrollBy, and shows the loading layout briefly when a fling (not a touch)
// runs past the start or the end.
package com.handmark.pulltorefresh.library;

public class a_2 {
    public static void c(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
            int scrollRange, boolean isTouchEvent) {
        if (isTouchEvent) {
            return;
        }
        int newScrollY = scrollY + deltaY;
        if (newScrollY < 0) {
            view.onOverScrolled(newScrollY);
        } else if (newScrollY > scrollRange) {
            view.onOverScrolled(newScrollY - scrollRange);
        }
    }
}
