/*
 * Wraps a subclass-supplied content view in a SwipeRefreshLayout, together with a tip view and a
 * CFPageHelper built over the inflated section layout. Refresh gestures are relayed to a
 * RefreshLoadListener. loadingMore is one busy flag shared by refresh and load-more. onRefresh and
 * triggerRefresh set it before calling the listener, and only setRefreshing(false) clears it.
 * Callers must therefore end each load that way before another load-more can start. The
 * constructors read the style flag before initViews because the page helper is built from it.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LayoutIds;
import bili.StyleableAttrs;
import bili.ViewIds3;

import com.tencent.gamehelper.cfip.CFPageHelper;
import com.tencent.skin.SkinSwipeRefreshLayout;

public abstract class SwipeRefreshBaseView<V extends View>
        extends FrameLayout
        implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout refreshLayout;
    protected V contentView;
    protected TextView tipView;
    protected RefreshLoadListener loadListener;

    private boolean attrFlag;
    protected CFPageHelper pageHelper;
    /**
     * Still -1 when initViews passes it to the page helper, because field initializers run before
     * the constructor body.
     */
    private int pageId = -1;

    protected boolean loadingMore = false;

    /**
     * Stores nothing here. Subclasses that need loadListener set the field themselves.
     */
    public void setLoadListener(RefreshLoadListener loadListener) {

    }

    public SwipeRefreshBaseView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SwipeRefreshBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(attrs, 0);
        initViews();
    }

    public SwipeRefreshBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only the attribute constructors call this, so a view built with a context alone keeps
     * pageHelperFlag false.
     */
    private void readStyleAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.SwipeRefreshListView, defStyleAttr, 0);
        attrFlag = typedArray.getBoolean(StyleableAttrs.SwipeRefreshListView_pageHelperFlag, false);
        typedArray.recycle();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.section_refresh_layout, null);
        // Uses addViewInternal because the overridden addView forwards into the content view,
        // which is still null at this point and would throw.
        addViewInternal(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = view.findViewById(ViewIds3.tip_view);
        pageHelper = new CFPageHelper(view, attrFlag);
        pageHelper.setBackgroundResId(pageId);

        refreshLayout = findViewById(ViewIds3.refresh_layout);
        // createRefreshableView is a subclass override that runs during this constructor, before
        // the subclass's own fields are initialized.
        contentView = createRefreshableView();
        refreshLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(this);
        if (refreshLayout instanceof SkinSwipeRefreshLayout) {
            ((SkinSwipeRefreshLayout)refreshLayout).setSkinEnabled(true);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        V content = getContentView();
        if (content instanceof ViewGroup) {
            ((ViewGroup) content).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    protected V createRefreshableView() {
        return null;
    }

    protected void triggerRefresh() {
        hidePageMessage();
        // Skipped while a refresh or load-more is running, but the page helper is switched to
        // loading either way.
        if (loadListener != null && !loadingMore) {
            loadingMore = true;
            loadListener.onRefresh(SwipeRefreshBaseView.this);
        }
    }

    public V getContentView() {
        return contentView;
    }

    public void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
        if (isRefreshing) {
            onRefresh();
        } else {
            loadingMore = false;
        }
    }

    @Override
    public void onRefresh() {
        if (loadListener != null) {
            loadingMore = true;
            loadListener.onRefresh(SwipeRefreshBaseView.this);
        }
    }

    public interface RefreshLoadListener {

        void onRefresh(SwipeRefreshBaseView pullView);

        void onLoadMore(SwipeRefreshBaseView pullView);

        boolean hasMore(SwipeRefreshBaseView pullView);
    }

    public void showPageContent() {
        pageHelper.hideContent();
    }

    public void showPageMessage() {
        pageHelper.showError(0, null);
    }

    public void hidePageMessage() {
        pageHelper.showLoading();
    }
}
