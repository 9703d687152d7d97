// Stand-in for the handmark pull-to-refresh library's PullToRefreshBase
// (com.handmark.pulltorefresh.library), which no registry serves; the first commit holds the
// floating_header views built on it. A vertical LinearLayout: a loading header, the refreshable
// view T (made by createRefreshableView) and a loading footer, with the header and footer hidden
// by negative padding. When the view is at its start (or end) and the mode allows, a drag pulls
// the header (footer) in; past its height a release starts refreshing (OnRefreshListener) until
// onRefreshComplete. The subclasses in the tree use the library under two sets of names: the
// shortened ones (i, t, G, H, L..Q, f, l, s, v, w) are the same members as the long ones.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;
    private static final int RESET_DURATION = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private T refreshableView;
    private FrameLayout wrapper;
    private TextView header;
    private TextView footer;
    private final int touchSlop;
    private float initialY;
    private float lastY;
    private boolean dragging;
    private OnRefreshListener<T> onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mode = mode;
        this.currentMode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        header = loadingLayout(context);
        footer = loadingLayout(context);
        refreshableView = i(context, attrs);
        wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView loadingLayout(Context context) {
        TextView view = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Children given in a layout go into the refreshable view when it can hold them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    // Names used by the subclasses in the tree, and what they mean.

    protected T createRefreshableView(Context context, AttributeSet attrs) {
        throw new IllegalStateException(getClass().getName() + " makes no refreshable view");
    }

    /** createRefreshableView. */
    protected T i(Context context, AttributeSet attrs) {
        return createRefreshableView(context, attrs);
    }

    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /** getPullToRefreshScrollDirection. */
    public Orientation t() {
        return getPullToRefreshScrollDirection();
    }

    protected boolean isReadyForPullStart() {
        return false;
    }

    /** isReadyForPullStart. */
    protected boolean H() {
        return isReadyForPullStart();
    }

    protected boolean isReadyForPullEnd() {
        return false;
    }

    /** isReadyForPullEnd. */
    protected boolean G() {
        return isReadyForPullEnd();
    }

    /** For list and grid views: an empty list, or its first item shown whole at the top. */
    static boolean isFirstItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() <= 0 && first != null && first.getTop() >= view.getPaddingTop();
    }

    /** For list and grid views: an empty list, or its last item shown whole at the bottom. */
    static boolean isLastItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() >= adapter.getCount() - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** getRefreshableView. */
    public final T w() {
        return refreshableView;
    }

    /** The refreshable view, as a View. */
    public final View v() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    /** getMode. */
    public final Mode l() {
        return mode;
    }

    /** The end being pulled or refreshed now. */
    public final Mode getCurrentMode() {
        return currentMode;
    }

    /** getCurrentMode. */
    public final Mode s() {
        return currentMode;
    }

    public final void setMode(Mode newMode) {
        mode = newMode;
        currentMode = newMode == Mode.BOTH ? Mode.PULL_FROM_START : newMode;
        updatePadding();
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    /** onRefreshComplete. */
    public final void f() {
        onRefreshComplete();
    }

    // State hooks: the subclasses add to them.

    /** Saves the subclass's state. */
    protected void L(Bundle bundle) {
    }

    /** Restores what L saved. */
    protected void M(Bundle bundle) {
    }

    /** The pull has begun but would not refresh yet. */
    protected void N() {
        loadingLayout().setText("Pull to refresh");
    }

    /** Refreshing has begun. */
    protected void O(boolean doScroll) {
        loadingLayout().setText("Loading...");
        smoothScrollTo(currentMode == Mode.PULL_FROM_END ? footer.getHeight() : -header.getHeight());
    }

    /** Letting go now would refresh. */
    protected void P() {
        loadingLayout().setText("Release to refresh");
    }

    /** Back at rest. */
    protected void Q() {
        dragging = false;
        smoothScrollTo(0);
    }

    /** Called by the overscroll helper: a fling past the start or end shows the loading layout briefly. */
    void onOverScrolled(int overscroll) {
        if (state != State.RESET || !mode.permitsPullToRefresh()) {
            return;
        }
        scrollTo(0, overscroll / 2);
        removeCallbacks(settle);
        postDelayed(settle, RESET_DURATION);
    }

    private final Runnable settle = () -> smoothScrollTo(0);

    private TextView loadingLayout() {
        return currentMode == Mode.PULL_FROM_END ? footer : header;
    }

    private void setState(State newState) {
        state = newState;
        switch (newState) {
            case RESET:
                Q();
                break;
            case PULL_TO_REFRESH:
                N();
                break;
            case RELEASE_TO_REFRESH:
                P();
                break;
            case REFRESHING:
                O(true);
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return H();
            case PULL_FROM_END:
                return G();
            case BOTH:
                return H() || G();
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh() || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float dy = event.getY() - lastY;
                    if (Math.abs(dy) > touchSlop) {
                        if (dy > 0 && mode.showHeaderLoadingLayout() && H()) {
                            currentMode = Mode.PULL_FROM_START;
                            dragging = true;
                        } else if (dy < 0 && mode.showFooterLoadingLayout() && G()) {
                            currentMode = Mode.PULL_FROM_END;
                            dragging = true;
                        }
                        lastY = event.getY();
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh() || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    initialY = lastY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    lastY = event.getY();
                    pull();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pull() {
        int value;
        int size;
        if (currentMode == Mode.PULL_FROM_END) {
            value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            size = footer.getHeight();
        } else {
            value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
            size = header.getHeight();
        }
        scrollTo(0, value);
        if (value != 0) {
            if (state != State.PULL_TO_REFRESH && size >= Math.abs(value)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && size < Math.abs(value)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void smoothScrollTo(final int target) {
        final int start = getScrollY();
        if (start == target) {
            return;
        }
        final long began = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                float done = Math.min(1f, (System.currentTimeMillis() - began) / (float) RESET_DURATION);
                scrollTo(0, Math.round(start + (target - start) * done));
                if (done < 1f) {
                    postOnAnimation(this);
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutParams params = (LayoutParams) wrapper.getLayoutParams();
        if (params.height != h) {
            params.height = h;
            post(wrapper::requestLayout);
        }
        post(this::updatePadding);
    }

    private void updatePadding() {
        int top = mode.showHeaderLoadingLayout() ? -header.getHeight() : 0;
        int bottom = mode.showFooterLoadingLayout() ? -footer.getHeight() : 0;
        header.setVisibility(mode.showHeaderLoadingLayout() ? VISIBLE : INVISIBLE);
        footer.setVisibility(mode.showFooterLoadingLayout() ? VISIBLE : INVISIBLE);
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        L(bundle);
        bundle.putInt("ptr_mode", mode.ordinal());
        bundle.putParcelable("ptr_super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setMode(Mode.values()[bundle.getInt("ptr_mode", 0)]);
            super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
            M(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
