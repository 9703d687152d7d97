// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public class TPPlayerMsg {
    public static class TPDownLoadProgressInfo {
        public int currentDownloadSize;
        public java.lang.Object downloadSpeedKBps;
        public long playableDurationMS;
        public int totalFileSize;
    }
    public static class TPVideoCropInfo {
        public java.lang.Object cropBottom;
        public java.lang.Object cropLeft;
        public java.lang.Object cropRight;
        public java.lang.Object cropTop;
        public java.lang.Object height;
        public java.lang.Object width;
    }
}
