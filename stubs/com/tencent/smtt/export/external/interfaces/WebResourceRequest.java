// Stand-in for the X5 web view SDK's WebResourceRequest (com.tencent.smtt.export.external.interfaces),
// which is not available here: the request of a page load, taken from the system WebView's.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public class WebResourceRequest {
    private final android.webkit.WebResourceRequest request;

    public WebResourceRequest(android.webkit.WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request.getUrl();
    }
}
