// Stand-in for the video player SDK (TVK player), which cannot be had here: builds a URL from a base
// address and query parameters, as its callers chain it.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.net.Uri;

public class UriBuilder {
    private final StringBuilder mUrl = new StringBuilder();
    private boolean mHasQuery;

    public UriBuilder setUrl(String url) {
        mUrl.setLength(0);
        mUrl.append(url == null ? "" : url);
        mHasQuery = mUrl.indexOf("?") >= 0;
        return this;
    }

    public UriBuilder addParam(String key, String value) {
        mUrl.append(mHasQuery ? '&' : '?').append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : value));
        mHasQuery = true;
        return this;
    }

    public String buildUri() {
        return mUrl.toString();
    }

    @Override
    public String toString() {
        return buildUri();
    }
}
