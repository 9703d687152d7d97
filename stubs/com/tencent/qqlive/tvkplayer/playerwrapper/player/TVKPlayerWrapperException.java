// Stand-in for the video player SDK (TVK player), which cannot be had here: a fault of the player
// wrapper, with where it happened (state, position, level), what it was (model, type, code) and,
// for a fault that a new request may mend, how to retry and with what request.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerWrapperException extends RuntimeException {
    public CommInfo commInfo = new CommInfo();
    public ErrInfo errInfo = new ErrInfo();
    public RetryInfo retryInfo = new RetryInfo();

    public static class CommInfo {
        public int level;
        public int logLevel;
        public java.lang.String msg;
        public long position;
        public TVKPlayerState state;
    }
    public static class ErrInfo {
        public int code;
        public int model;
        public int type;
    }
    public static class RetryInfo {
        public int mode;
        public SourceInfo sourceInfo = new SourceInfo();
        /** The request to retry with. */
        public static class SourceInfo extends TVKPlayerWrapperInfo.RequestInfo {
        }
    }
}
