/*
 * A WebViewFragment flagged for use in a view pager, whose web view draws a transparent background
 * once the base view is set up.
 */
package com.tencent.gamehelper.webview;

import bili.ColorRes4;

public class WebViewTransprentFragment extends WebViewFragment {
    public WebViewTransprentFragment() {
        setInViewPager(true);
    }

    @Override
    protected void initView() {
        super.initView();
        webView.setBackgroundColor(getContext().getResources().getColor(ColorRes4.transparent));
    }
}
