package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import bili.BaseRoleCardPresenter;
import bili.HomePagePresenter;
import bili.LayoutIds;

/**
 * The home page's list. Scrolls go to the role card presenter (onListScroll), and reaching the
 * last row while idle asks it for the next page (onAttach). The page presenter hears whether the
 * top row has scrolled away (its panel state, hidden or not). The footer shows the "more" row while
 * loading and the no-data row once everything is loaded.
 */
public class HomePageBaseListView extends ListView implements AbsListView.OnScrollListener {
    private BaseRoleCardPresenter callback;
    private HomePagePresenter scrollHandler;
    private View loadingFooter;
    private View loadedAllFooter;
    private boolean panelHidden;

    public HomePageBaseListView(Context context) {
        super(context);
        init();
    }

    public HomePageBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomePageBaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnScrollListener(this);
    }

    public void setCallback(BaseRoleCardPresenter callback) {
        this.callback = callback;
    }

    public void setScrollHandler(HomePagePresenter scrollHandler) {
        this.scrollHandler = scrollHandler;
    }

    /** Shows the "more" row at the end of the list. */
    public void showLoading() {
        removeFooter(loadedAllFooter);
        if (loadingFooter == null) {
            loadingFooter = LayoutInflater.from(getContext()).inflate(LayoutIds.item_more, this, false);
        }
        addFooter(loadingFooter);
    }

    /** Removes the footer rows. */
    public void showEmpty() {
        removeFooter(loadingFooter);
        removeFooter(loadedAllFooter);
    }

    /** With true the no-data row ends the list in place of the "more" row; false removes it. */
    public void showLoadedAll(boolean loadedAll) {
        removeFooter(loadingFooter);
        if (!loadedAll) {
            removeFooter(loadedAllFooter);
            return;
        }
        if (loadedAllFooter == null) {
            loadedAllFooter = LayoutInflater.from(getContext()).inflate(LayoutIds.item_no_data, this, false);
        }
        addFooter(loadedAllFooter);
    }

    private void addFooter(View footer) {
        removeFooterView(footer);
        addFooterView(footer, null, false);
    }

    private void removeFooter(View footer) {
        if (footer != null) {
            removeFooterView(footer);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && callback != null
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            callback.onAttach();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (callback != null) {
            callback.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        boolean hidden = firstVisibleItem > 0;
        if (scrollHandler != null && hidden != panelHidden) {
            panelHidden = hidden;
            scrollHandler.setLoadingState(hidden);
        }
    }
}
