// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerAnnotations {
    public static java.lang.String fieldStrDefine(java.lang.Class a0, int a1) {
        return null;
    }
    public static class FieldStrDefine {
    }
}
