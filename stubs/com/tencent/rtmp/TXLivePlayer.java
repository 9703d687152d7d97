// Stand-in for the LiteAV live-streaming SDK, which cannot be had here: only the members that its callers use.
package com.tencent.rtmp;

public class TXLivePlayer {
    public TXLivePlayer(android.content.Context a0) {
    }
    public void setConfig(com.tencent.rtmp.TXLivePlayConfig a0) {
    }
    public void setPlayListener(java.lang.Object a0) {
    }
    public void setPlayerView(com.tencent.rtmp.ui.TXCloudVideoView a0) {
    }
    public void setRenderMode(int a0) {
    }
    public void setRenderRotation(int a0) {
    }
    public int startPlay(java.lang.String a0, int a1) {
        return 0;
    }
    public void stopPlay(boolean a0) {
    }
}
