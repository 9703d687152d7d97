// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.logic;

public class TVKPlayerManagerCommons {
    public static class TVKOpenMediaByPfdParams {
        public android.content.Context context;
        public android.os.ParcelFileDescriptor pfd;
        public long skipEndMilsec;
        public long startPositionMilsec;
    }
    public static class TVKOpenMediaByURLParams {
        public android.content.Context context;
        public java.lang.String fileId;
        public long skipEndMilsec;
        public long startPositionMilsec;
        public java.lang.String url;
        public com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo;
        public com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo;
    }
    public static class TVKOpenMediaParams {
        public android.content.Context context;
        public java.lang.String definition;
        public long skipEndMilsec;
        public long startPositionMilsec;
        public com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo;
        public com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo;
    }
    public static class TVKSetLoopBackParams {
        public boolean isLoopback;
        public long loopEndPositionMs;
        public long loopStartPositionMs;
    }
    public static class TVKSetNextLoopVideoInfoParams {
        public java.lang.String lastDefinition;
        public com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo;
    }
    public static class TVKSwitchDefinitionParams {
        public java.lang.String definition;
        public com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo;
        public com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo;
    }
}
