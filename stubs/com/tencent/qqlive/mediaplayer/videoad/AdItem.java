// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.videoad;

public class AdItem {
    public int getDuration() {
        return 0;
    }
    public java.lang.Object getUrl() {
        return null;
    }
    public void setUrl(java.lang.String a0) {
    }
}
