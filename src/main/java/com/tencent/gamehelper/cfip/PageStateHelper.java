/*
 * Adapts CFPageHelper's state calls to a StateViewHelper built over the tagged empty container.
 * The constructor empties that container before handing it to the StateViewHelper; afterwards
 * hide, loading and message calls go straight through, and showState turns an EmptyStateInfo's
 * char sequences into strings.
 */
package com.tencent.gamehelper.cfip;

import android.view.View;
import android.view.ViewGroup;

import bili.StateViewHelper;

import butterknife.ButterKnife;

/**
 * Delegate for CFPageHelper that shows states through a StateViewHelper placed in the tagged
 * empty container.
 */
public class PageStateHelper {
    protected final View rootView;
    private StateViewHelper stateHelper;
    protected ViewGroup container;

    public PageStateHelper(View rootView) {
        this.rootView = rootView;
        ButterKnife.bind(this, rootView);
        // The tagged container must already be inside rootView, since it is used without a null
        // check.
        container = rootView.findViewWithTag("tag:empty_container_view");
        container.removeAllViews();
        stateHelper = new StateViewHelper(rootView.getContext(), container, (View) null);
    }

    public void hide() {
        stateHelper.showContent();
    }

    public void setBackgroundResId(int backgroundResId) {
        // -1 is the no-background value used by CFPageHelper and is skipped.
        if (stateHelper != null && backgroundResId != -1) {
            stateHelper.setBackgroundResource(backgroundResId);
        }
    }

    public void showLoadingMessage(String message) {
        stateHelper.showLoading(message);
    }

    public void showState(EmptyStateView.EmptyStateInfo state) {
        // A null title or button text is passed on as null rather than converted.
        String tip = state.title != null ? state.title.toString() : null;
        String btnTxt = state.buttonText != null ? state.buttonText.toString() : null;
        stateHelper.showMessage(tip, btnTxt, state.clickListener);
    }
}
