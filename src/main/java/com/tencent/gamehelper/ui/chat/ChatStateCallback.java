package com.tencent.gamehelper.ui.chat;

import android.view.View;

import bili.BaseChatPresenter;
import bili.IdRes4;

/**
 * Result of the first history page of a chat. When the history is exhausted, paging at the top
 * stops and the load-more row of the list header is hidden.
 */
class ChatStateCallback implements BaseChatPresenter.LoadCallback {
    final BaseChatFragment fragment;

    ChatStateCallback(BaseChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(boolean noMore) {
        if (!noMore) {
            return;
        }
        fragment.topLoadEnabled = false;
        if (fragment.primaryListView != null) {
            fragment.primaryListView.findViewById(IdRes4.loadMoreProgress).setVisibility(View.GONE);
            fragment.primaryListView.findViewById(IdRes4.loadMoreText).setVisibility(View.GONE);
        }
    }
}
