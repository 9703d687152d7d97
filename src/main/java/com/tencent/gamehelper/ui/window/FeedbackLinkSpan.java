package com.tencent.gamehelper.ui.window;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The feedback line of the do-not-disturb screen: a tap opens the feedback posts.
 */
class FeedbackLinkSpan extends ClickableSpan {
    private final PreventFragment fragment;

    FeedbackLinkSpan(PreventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        fragment.openFeedbackPage();
    }
}
