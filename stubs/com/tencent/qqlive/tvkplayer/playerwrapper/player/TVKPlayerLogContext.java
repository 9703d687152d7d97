// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerLogContext {
    public TVKPlayerLogContext(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
    }
    public TVKPlayerLogContext(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.String a3) {
    }
    public static java.lang.String commonPlayerTag(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerLogContext a0) {
        return null;
    }
    public java.lang.Object lifeCycleId() {
        return null;
    }
    public java.lang.Object playTaskId() {
        return null;
    }
    public java.lang.Object tagPrefix() {
        return null;
    }
}
