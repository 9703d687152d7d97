// Stand-in for the LiteAV live-streaming SDK, which cannot be had here: only the members that its callers use.
package com.tencent.rtmp.ui;

public class TXCloudVideoView {
    public void onDestroy() {
    }
    public void onPause() {
    }
    public void onResume() {
    }
    public void setOnClickListener(java.lang.Object a0) {
    }
    public void setVisibility(int a0) {
    }
}
