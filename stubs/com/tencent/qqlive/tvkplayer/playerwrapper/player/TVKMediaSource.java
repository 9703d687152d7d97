// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKMediaSource {
    public TVKMediaSource(android.os.ParcelFileDescriptor a0) {
    }
    public TVKMediaSource(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0) {
    }
    public TVKMediaSource(java.lang.String a0, java.util.Map<java.lang.String,java.lang.String> a1) {
    }
    public TVKMediaSource(java.lang.String a0, long a1, java.util.HashMap<java.lang.String,java.lang.String> a2) {
    }
    public void setFileId(java.lang.String a0) {
    }
    public void setHttpHeaders(java.lang.Object a0) {
    }
}
