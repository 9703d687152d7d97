// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public class TPPlayerMsg {
    public static class TPDownLoadProgressInfo {
        public int currentDownloadSize;
        public int downloadSpeedKBps;
        public long playableDurationMS;
        public int totalFileSize;
    }
    public static class TPVideoCropInfo {
        public int cropBottom;
        public int cropLeft;
        public int cropRight;
        public int cropTop;
        public int height;
        public int width;
    }
}
