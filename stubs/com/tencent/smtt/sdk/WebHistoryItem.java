// Stand-in for the X5 web view SDK's history entry (com.tencent.smtt.sdk), which is not available
// here: one page of the system WebView's back/forward list.
package com.tencent.smtt.sdk;

public class WebHistoryItem {
    private final android.webkit.WebHistoryItem item;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.item = item;
    }

    public String getUrl() {
        return item.getUrl();
    }
}
