// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.view;

public class TVKPlayerVideoView {
    public int getHeight() {
        return 0;
    }
    public int getWidth() {
        return 0;
    }
    public void setFixedSize(java.lang.Object a0, java.lang.Object a1) {
    }
    public void setXYaxis(int a0) {
    }
}
