// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.videoad;

public class AdItem {
    public int getDuration() {
        return 0;
    }
    private java.lang.String mUrl;
    public java.lang.String getUrl() {
        return mUrl;
    }
    public void setUrl(java.lang.String a0) {
        mUrl = a0;
    }
}
