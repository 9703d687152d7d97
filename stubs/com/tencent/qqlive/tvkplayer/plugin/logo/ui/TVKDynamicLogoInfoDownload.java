// Stand-in for the video player SDK (TVK player), which cannot be had here: fetches a dynamic logo's
// description from its address. The description's format is the maker's service's and no such
// service is here, so each request ends, on a thread of its own, in onError.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import com.tencent.qqlive.tvkplayer.plugin.logo.config.TVKLogoCommonDefine;

import java.io.IOException;

public class TVKDynamicLogoInfoDownload {
    private final String mUrl;

    public TVKDynamicLogoInfoDownload(String url) {
        mUrl = url;
    }

    public void request(final IDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onError(new IOException("no dynamic logo service for " + mUrl));
            }
        }, "TVKDynamicLogoInfoDownload").start();
    }

    public interface IDownloadListener {
        void onError(Exception e);
        void onResponse(TVKLogoCommonDefine.DynamicLogoInfo info);
    }
}
