// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin;

public class TVKEventParams {
    public static class AdCgiResponseInfo {
        public float mDuration;
        public java.lang.String mFormat;
        public int mIndex;
        public java.lang.String mVid;
    }
    public static class AdCgiResponseParam {
        public java.util.ArrayList<com.tencent.qqlive.tvkplayer.plugin.TVKEventParams.AdCgiResponseInfo> adCgiResponseInfos;
        public long mAdDuration;
        public java.lang.String mErrorCode;
        public java.lang.String mIp;
    }
    public static class AdClipMediaParam {
        public long duration;
        public java.lang.String vid;
    }
    public static class AdPlayFinishParam {
        public java.lang.String errorCode;
        public float mPlayedTime;
    }
    public static class CreatePlayerDoneParam {
        public java.lang.String mErrorCode;
        public int mPlayerType;
        public java.lang.String mReason;
    }
    public static class DownLoadProgressInfo {
        public int downloadSpeedKBps;
    }
    public static class DownLoadProtocolInfo {
        public java.lang.String protocolName;
        public java.lang.String protocolVersion;
    }
    public static class GetVInfoResponseParam {
        public java.lang.String errorCode;
        public com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo playerVideoInfo;
        public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo videoInfo;
    }
    public static class OnPreapredParam {
        public long duration;
    }
    public static class OpenMediaParam {
        public java.lang.String mDefinition;
        public java.lang.String mFlowId;
        public com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo mPlayerVideoInfo;
        public java.lang.String mSourceUrl;
        public int mStartPosition;
        public com.tencent.qqlive.tvkplayer.api.TVKUserInfo mUserInfo;
    }
    public static class PlayErrorParam {
        public com.tencent.qqlive.tvkplayer.plugin.TVKEventParams.AdPlayFinishParam adPlayFinishParam;
        public java.lang.String errorCode;
        public java.lang.Object module;
    }
    public static class StartBufferingParam {
    }
    public static class StartPlayParam {
        public boolean isFirstStart;
    }
    public static class StartSeekParam {
        public int mSeekFromPosition;
        public int mSeekToPosition;
    }
    public static class StopPlayParam {
        public com.tencent.qqlive.tvkplayer.plugin.TVKEventParams.AdPlayFinishParam adPlayFinishParam;
    }
    public static class SubtitleLoadEndParam {
        public java.lang.String errorCode;
    }
    public static class SwitchDefinitionParam {
        public boolean isAuto;
        public int switchDefinitionType;
    }
    public static class switchCDNEventParam {
        public java.lang.String cdnIp;
        public java.lang.String errorStr;
        public java.lang.String uIp;
    }
}
