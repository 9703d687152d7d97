/*
 * A horizontal scroll view that decides, gesture by gesture, whether a swipe is horizontal enough
 * to keep for itself. When it is, the view tells the optional SwipeRefreshLayout and ListView,
 * given through the setters, not to intercept touches, and disables refresh. dispatchTouchEvent
 * tracks the distance moved since ACTION_DOWN and makes this decision before passing the event on
 * to the normal scrolling. onScrollChanged forwards each scroll change to scrollListener when one
 * is present.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class InfoCustHoriScrollview extends HorizontalScrollView {
    /**
     * Both totals are sums of absolute per-move deltas since ACTION_DOWN, so a back-and-forth
     * motion keeps adding up instead of cancelling out.
     */
    private float totalDeltaX;
    private float totalDeltaY;
    private float lastTouchX;
    private float lastTouchY;
    private InfoCustHoriScrollview.OnScrollChangedListener scrollListener = null;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;

    public InfoCustHoriScrollview(Context context) {
        super(context);
    }

    public InfoCustHoriScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoCustHoriScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both parents are optional and checked for null. setEnabled(!disallow) turns pull-to-refresh
     * off while the horizontal swipe owns the gesture and back on otherwise.
     */
    private void requestDisallowIntercept(boolean disallow) {
        if (refreshLayout != null) {
            refreshLayout.requestDisallowInterceptTouchEvent(disallow);
            refreshLayout.setEnabled(!disallow);
        }
        if (listView != null) {
            listView.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            totalDeltaX = 0f;
            totalDeltaY = 0f;
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
            // Every new gesture starts with the parents allowed to intercept and refresh enabled
            // again.
            requestDisallowIntercept(false);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float currentX = ev.getX();
            float currentY = ev.getY();
            totalDeltaX += Math.abs(currentX - lastTouchX);
            totalDeltaY += Math.abs(currentY - lastTouchY);
            lastTouchX = currentX;
            lastTouchY = currentY;
            // The swipe counts as horizontal only when X exceeds twice Y and also exceeds 30 px.
            // For example, X 40 and Y 15 disallow interception, but X 40 and Y 25 do not, because
            // 40 < 50. The check is repeated on every move, so a later move that fails it hands
            // control back to the parents.
            if (totalDeltaX > totalDeltaY * 2 && totalDeltaX > 30f) {
                //优先横向滑动
                requestDisallowIntercept(true);
            } else {
                requestDisallowIntercept(false);
            }
        } else {
            // Up, cancel and other actions release the parents. getAction is compared unmasked, so
            // multi-touch pointer events also fall into this branch.
            requestDisallowIntercept(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * Receives every scroll offset change, with the new and old positions, after the superclass
     * has handled it.
     */
    public interface OnScrollChangedListener {
        void onScrolled(HorizontalScrollView view, int l, int t, int oldl, int oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;

        }
        return super.onTouchEvent(ev);
    }
}
