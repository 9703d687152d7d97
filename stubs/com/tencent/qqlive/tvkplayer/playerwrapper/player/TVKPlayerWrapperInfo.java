// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerWrapperInfo {
    public void addTrackInfo(com.tencent.qqlive.tvkplayer.api.TVKTrackInfo a0) {
    }
    public void addTrackInfo(com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithAudio a0) {
    }
    public void addTrackInfo(com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithSubtitle a0) {
    }
    public void clear() {
    }
    public void currentAudioTrack(java.lang.String a0) {
    }
    public void currentSubtitleTrack(java.lang.Object a0) {
    }
    public void currentSubtitleTrack(java.lang.String a0) {
    }
    public int enableHDREnhance() {
        return 0;
    }
    private int mBufferPercent;
    public int getBufferPercent() {
        return mBufferPercent;
    }
    public int getDownloadSpeedKBps() {
        return 0;
    }
    public int getDrmType() {
        return 0;
    }
    public java.util.List<com.tencent.qqlive.tvkplayer.api.TVKTrackInfo> getTrackInfoList() {
        return null;
    }
    public boolean isHDR10() {
        return false;
    }
    public boolean isLiveBackPlay() {
        return false;
    }
    public boolean isPrePlay() {
        return false;
    }
    public int lastPosition() {
        return 0;
    }
    public void lastPosition(long a0) {
    }
    public void logContext(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerLogContext a0) {
    }
    public int mediaFormat() {
        return 0;
    }
    public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.MediaInfo mediaInfo() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.MediaSource mediaSource() {
        return null;
    }
    public boolean needSuperResolution() {
        return false;
    }
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo netVideoInfo() {
        return null;
    }
    public java.lang.Object netVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a0) {
        return null;
    }
    public long playedTime() {
        return 0;
    }
    public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.PlayerInfo playerInfo() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.RequestInfo requestInfo() {
        return null;
    }
    public int seekModWhenPrepared() {
        return 0;
    }
    public void seekModWhenPrepared(int a0) {
    }
    public int seekPosWhenPrepared() {
        return 0;
    }
    public void seekPosWhenPrepared(int a0) {
    }
    public void seekPosWhenPrepared(long a0) {
    }
    public void setBufferPercent(int a0) {
        mBufferPercent = a0;
    }
    public void setDownloadSpeedKBps(java.lang.Object a0) {
    }
    public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.VideoCropInfo videoCropInfo() {
        return null;
    }
    public void videoCropInfo(com.tencent.thumbplayer.api.TPPlayerMsg.TPVideoCropInfo a0) {
    }
    public static class MediaInfo {
        public long duration() {
            return 0;
        }
        public void duration(long a0) {
        }
        public java.lang.String mediaInfoStr() {
            return null;
        }
        public void mediaInfoStr(java.lang.String a0) {
        }
        public void originalAudioTrackName(java.lang.String a0) {
        }
        public int videoHeight() {
            return 0;
        }
        public void videoHeight(int a0) {
        }
        public int videoRotation() {
            return 0;
        }
        public int videoWidth() {
            return 0;
        }
        public void videoWidth(int a0) {
        }
    }
    public static class MediaSource {
        public java.lang.Object fileDescriptor() {
            return null;
        }
        public boolean isValid() {
            return false;
        }
        public java.lang.Object mediaAsset() {
            return null;
        }
        public com.tencent.thumbplayer.api.TPVideoInfo tpVideoInfo() {
            return null;
        }
        public int type() {
            return 0;
        }
        public java.lang.Object url() {
            return null;
        }
    }
    public static class PlayerInfo {
        public void audioDecoderType(int a0) {
        }
        public void playerType(int a0) {
        }
        public void videoDecoderType(int a0) {
        }
    }
    public static class RequestInfo {
        public java.lang.String audioTrack() {
            return null;
        }
        public void audioTrack(java.lang.String a0) {
        }
        public com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.RequestInfo copy() {
            return null;
        }
        public void copyFrom(java.lang.Object a0) {
        }
        public java.lang.Object definition() {
            return null;
        }
        public java.lang.Object definition(java.lang.String a0) {
            return null;
        }
        public java.lang.Object dolbyEnable() {
            return null;
        }
        public java.lang.Object drmCap() {
            return null;
        }
        public java.lang.Object drmCap(int a0) {
            return null;
        }
        public long extraInt() {
            return 0;
        }
        public void extraInt(long a0) {
        }
        public java.lang.Object extraString() {
            return null;
        }
        public void extraString(java.lang.String a0) {
        }
        public void flowId(java.lang.String a0) {
        }
        public java.lang.Object formatId() {
            return null;
        }
        public java.lang.Object formatId(int a0) {
            return null;
        }
        public boolean h265Enable() {
            return false;
        }
        public java.lang.Object hdr10Enable() {
            return null;
        }
    }
    public static class VideoCropInfo {
        public java.lang.Object cropBottom;
        public java.lang.Object cropLeft;
        public java.lang.Object cropRight;
        public java.lang.Object cropTop;
        public java.lang.Object height;
        public java.lang.Object width;
    }
}
