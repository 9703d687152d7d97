// Stand-in for the video ad SDK's AdVideoItem (com.tencent.ads.data), which is not available here:
// one ad video of an answer (none are given here, see AdView).
package com.tencent.ads.data;

import java.util.List;

public class AdVideoItem {
    private final List<String> urlList;
    private final int duration;
    private final boolean cache;
    private final boolean streaming;

    public AdVideoItem(List<String> urlList, int duration, boolean cache, boolean streaming) {
        this.urlList = urlList;
        this.duration = duration;
        this.cache = cache;
        this.streaming = streaming;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    /** Milliseconds. */
    public int getDuration() {
        return duration;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isStreaming() {
        return streaming;
    }
}
