/*
 * Shows an information item that wraps a feed entry. setParams creates one feed view from
 * FeedItemViewFactory and adds it to the feed container. Each bind then passes the item's feed
 * string to that view, or hides the container when the item has no feed string.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import bili.FeedItemViewFactory;
import bili.IdRes;
import bili.InformationItem;
import bili.ItemParams;
import bili.ResourceIds5;
import bili.ViewProvider;

public class InfoMomentItemView extends InfoItemView {
    private LinearLayout feedContainer;
    ViewProvider feedHolder;

    public InfoMomentItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(InformationItem infoData) {
        super.bind(infoData);
        // Any null along the chain (item, information or feed string) hides the whole feed
        // container instead of throwing.
        if (infoData != null && infoData.information != null && infoData.information.feeditemString != null) {
            feedContainer.setVisibility(View.VISIBLE);
            if (feedHolder != null) {
                feedHolder.setCallback(infoData.information.feeditemString);
            }
        } else {
            feedContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setParams(ItemParams params) {
        super.setParams(params);
        feedContainer = (LinearLayout) findViewById(IdRes.feedContainer);
        // The feed view is created once per item view and reused on every bind, so bind only needs
        // to pass in new data.
        feedHolder = FeedItemViewFactory.getInstance(getContext()).createItemView(getContext(), this, null);
        View feedRoot = feedHolder.getView();
        feedContainer.addView(feedRoot);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds5.infoMomentItem;
    }

    /**
     * Returns 0 here and in getTitleId, so this layout declares no time row and no title view of
     * its own.
     */
    @Override
    protected int getTimeContainerId() {
        return 0;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }
}
