// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerWrapperException extends java.lang.Exception {
    public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperException.CommInfo commInfo;
    public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperException.ErrInfo errInfo;
    public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperException.RetryInfo retryInfo;
    public static class CommInfo {
        public int level;
        public int logLevel;
        public java.lang.String msg;
        public int position;
        public TVKPlayerState state;
    }
    public static class ErrInfo {
        public int code;
        public int model;
        public int type;
    }
    public static class RetryInfo {
        public int mode;
        public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperException.RetryInfo.SourceInfo sourceInfo;
        public static class SourceInfo {
            public void copyFrom(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.RequestInfo a0) {
            }
            public java.lang.Object definition(java.lang.String a0) {
                return null;
            }
            public java.lang.Object dolbyEnable(boolean a0) {
                return null;
            }
            public java.lang.Object drmCap(int a0) {
                return null;
            }
            public void h265Enable(boolean a0) {
            }
            public java.lang.Object hdr10Enable(boolean a0) {
                return null;
            }
        }
    }
}
