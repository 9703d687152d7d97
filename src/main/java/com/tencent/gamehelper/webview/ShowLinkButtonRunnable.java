/*
 * Shows a page-supplied text link in the title bar, but only when the fragment's
 * isWebHostTrusted() returns true. A "javascript:" URL runs in the current WebView after the role
 * cookie is synced. Any other URL opens a new page through Navigator, carrying the fragment's game
 * id and selected role id.
 */
package com.tencent.gamehelper.webview;

import android.view.View;
import android.widget.TextView;

import bili.AccountStatisticsReporter;
import bili.LaunchParams;
import bili.Navigator;
import bili.ViewIds3;

import com.tencent.gamehelper.model.GameItem;

class ShowLinkButtonRunnable implements Runnable {
    final LocalInterface owner;
    final String linkText;
    final String url;
    ShowLinkButtonRunnable(LocalInterface owner, String linkText, String url) {
        this.owner = owner;
        this.linkText = linkText;
        this.url = url;
    }

    public void run() {
        if (!this.owner.mWebViewFragment.isWebHostTrusted()) {
            return;
        }
        // The link takes the right view's place.
        this.owner.mWebViewFragment.titleBarView.findViewById(ViewIds3.titleBarRightView).setVisibility(View.GONE);
        final TextView textView = (TextView)this.owner.mWebViewFragment.titleBarView.findViewById(ViewIds3.titleBarLinkText);
        textView.setVisibility(View.VISIBLE);
        textView.setText(this.linkText);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final WebViewFragment fragment = owner.mWebViewFragment;
                // The click is reported as eventId plus 4 with modId, and only when eventId is
                // nonzero. For example, eventId 100 reports 104.
                int eventId = fragment.eventId;
                if (eventId != 0) {
                    eventId += 4;
                    AccountStatisticsReporter.reportEventAsync(eventId, fragment.modId);
                }
                // A null url skips this branch and reaches Navigator as null.
                if (url != null && url.startsWith("javascript:")) {
                    // The cookie is synced before the script runs, so it runs in the page with the
                    // selected role's cookie.
                    owner.mWebViewFragment.syncRoleCookie();
                    owner.mWebView.loadUrl(url);
                }
                else {
                    final LaunchParams launchParams = new LaunchParams();
                    launchParams.context = owner.getContext();
                    launchParams.url = url;
                    final WebViewFragment webFragment = owner.mWebViewFragment;
                    final GameItem gameItem = webFragment.gameItem;
                    // The game id is 0 when the fragment has no gameItem.
                    int f_gameId;
                    if (gameItem != null) {
                        f_gameId = gameItem.f_gameId;
                    }
                    else {
                        f_gameId = 0;
                    }
                    launchParams.gameId = f_gameId;
                    launchParams.isBack = true;
                    launchParams.isShowTitle = true;
                    String roleId;
                    // The role id is sent as text, or as "" when no role is selected.
                    if (webFragment.selectedRole != null) {
                        final StringBuilder sb = new StringBuilder();
                        sb.append("");
                        sb.append(owner.mWebViewFragment.selectedRole.f_roleId);
                        roleId = sb.toString();
                    }
                    else {
                        roleId = "";
                    }
                    launchParams.roleId = roleId;
                    launchParams.isShowShare = true;
                    launchParams.isSyncCookie = true;
                    launchParams.isInViewPager = false;
                    Navigator.open(launchParams);
                }
            }
        });
    }
}
