// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerWrapperHelper {
    private static TVKPlayerLogContext sLogContext;

    /** The helpers log with the context of the wrapper that set it last. */
    public static void logContext(TVKPlayerLogContext context) {
        sLogContext = context;
    }
    public static class LogHelper {
        public static java.lang.String convertStringServerDrmType(int a0) {
            return "drm type " + a0;
        }
        public static void dumpPlaybackParams(java.lang.String a0, java.lang.Object a1) {
        }
        public static void dumpPlayerStrategy(int a0, int a1) {
        }
        public static java.lang.String dumpRetryModelAction(int a0) {
            return "retry action " + a0;
        }
        public static java.lang.String dumpTpPlayerError(int a0, int a1) {
            return "player error type " + a0 + ", code " + a1;
        }
        public static java.lang.String dumpVideoInfoError(int a0, int a1, int a2, java.lang.String a3, java.lang.String a4) {
            return "video info error module " + a0 + ", type " + a1 + ", code " + a2 + ", " + a3 + ", " + a4;
        }
        public static void printMediaInfoWhenPrepared(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.MediaInfo a0) {
        }
        public static void printPlayerInfo(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo.PlayerInfo a0) {
        }
        public static void printPlayerStopDetailInfo(java.lang.String a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a1, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState a2) {
        }
        public static void printSeekForLiveInfo(java.lang.String a0, long a1, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a2) {
        }
        public static void printVideoInfoResponse(int a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a1) {
        }
        public static void printWrapperApiCall(int a0) {
        }
        public static void printWrapperCallback(int a0) {
        }
        public static void printWrapperException(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperException a0) {
        }
    }
    public static class NetVideoInfoHelper {
        public static void dealMediaDurationWhenHasPAd(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a1) {
        }
        public static void dealNetVideoInfoConvertMediaFormat(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a1) {
        }
        public static void dealNetVideoInfoDRM(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a1) {
        }
        public static void dealNetVideoInfoDefinitionList(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a0) {
        }
        public static void dealNetVideoInfoHDREnhance(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a1) {
        }
        public static void dealNetVideoInfoPayType(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a1) {
        }
        public static void dealNetVideoInfoPrePlay(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a1, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a2) {
        }
        public static void dealNetVideoInfoPresetSubtitle(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a1) {
        }
        /** The source to play: the address or file the wrapper was opened with. */
        static void dealNetVideoInfoUpdateUrls(TVKPlayerWrapperInfo info, TVKPlayerWrapperParam params) {
            TVKMediaSource source = params.mediaSource();
            if (source == null) {
                return;
            }
            if (source.url() != null) {
                info.mediaSource().url(source.url(), null);
            } else if (source.fileDescriptor() != null) {
                info.mediaSource().fileDescriptor(source.fileDescriptor());
            }
        }
        public static void dealNetVideoMediaInfoDuration(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a0, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a1) {
        }
        public static void dealStartPosWhenHasPAd(java.lang.String a0, com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo a1, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a2) {
        }
        public static boolean isNetVideoInfoPrePlayReject(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a1) {
            return false;
        }
    }
    public static class ParamsHelper {
        /** A context, a file and no negative position. */
        public static boolean validParamsForOpenMedia(android.content.Context a0, android.os.ParcelFileDescriptor a1, long a2, long a3) {
            return a0 != null && a1 != null && a2 >= 0 && a3 >= 0;
        }
        /** A context, a video with an id and no negative position. */
        public static boolean validParamsForOpenMedia(android.content.Context a0, com.tencent.qqlive.tvkplayer.api.TVKUserInfo a1, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a2, java.lang.String a3, long a4, long a5) {
            return a0 != null && a2 != null && !android.text.TextUtils.isEmpty(a2.getVid()) && a4 >= 0 && a5 >= 0;
        }
        /** A context, an address and no negative position. */
        public static boolean validParamsForOpenMedia(android.content.Context a0, java.lang.String a1, long a2, long a3) {
            return a0 != null && !android.text.TextUtils.isEmpty(a1) && a2 >= 0 && a3 >= 0;
        }
    }
    public static class PlayerHelper {
        public static int convertAudioDecoderType(int a0) {
            return 0;
        }
        public static int convertPlayerMsg(int a0) {
            return 0;
        }
        public static int convertPlayerType(int a0) {
            return 0;
        }
        public static int convertVideoDecoderType(int a0) {
            return 0;
        }
        /** The media's length as the player tells it once prepared (0 or less: not known). */
        public static void dealMediaInfoDuration(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a0, long a1) {
            if (a1 > 0) {
                a0.mediaInfo().duration(a1);
            }
        }
        /** The decoder stand-in offers no tracks by name, so none is found (-1). */
        public static int getAudioTrackIdByName(java.lang.String a0, com.tencent.thumbplayer.api.TPTrackInfo[] a1) {
            return -1;
        }
        public static java.lang.String getOriginalAudioTrackNameWhenPrepared(com.tencent.thumbplayer.api.TPTrackInfo[] a0) {
            return null;
        }
        public static java.lang.String getPlayerSelectedAudioTrackName(com.tencent.thumbplayer.api.TPTrackInfo[] a0) {
            return null;
        }
        /** The decoder stand-in selects no subtitle track (-1). */
        public static int getPlayerSelectedSubTitleTrackId(com.tencent.thumbplayer.api.TPTrackInfo[] a0) {
            return -1;
        }
        public static java.lang.String getPlayerSelectedSubTitleTrackName(com.tencent.thumbplayer.api.TPTrackInfo[] a0) {
            return null;
        }
        /** The decoder stand-in offers no tracks by name, so none is found (-1). */
        public static int getSubtitleTrackIdByName(java.lang.String a0, com.tencent.thumbplayer.api.TPTrackInfo[] a1) {
            return -1;
        }
        public static boolean isPlayerInfoRejectLogPrint(int a0) {
            return false;
        }
        public static boolean isWrappedOriginalAudioTrackName(java.lang.String a0) {
            return false;
        }
        public static boolean permissionTimeoutByPos(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a0, long a1) {
            return false;
        }
        public static java.lang.String reWrapperAudioTrackName(java.lang.String a0) {
            return null;
        }
    }
    public static class PlayerVideoInfoHelper {
        public static java.lang.String configVideoInfoAudio(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0) {
            return null;
        }
        public static int configVideoInfoFormat(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0) {
            return 0;
        }
        /** Nothing is cached for offline play here, so no video has a cache record. */
        public static boolean dealVideoInfoHasCacheRecord(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0) {
            return false;
        }
        public static void dealVideoInfoLiveBackPlay(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a1, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a2) {
        }
        public static void dealVideoInfoMergeFromNetVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a1) {
        }
        public static void dealVideoInfoRemoveQuickPlay(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0) {
        }
        public static void dealVideoInfoStartSkipTime(int a0, java.lang.Object a1, com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a2, com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapperInfo a3) {
        }
        public static boolean highSpeedRail(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0) {
            return false;
        }
        public static boolean liveStreamingBackPlay(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0) {
            return false;
        }
        public static boolean liveStreamingQuiz(com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a0) {
            return false;
        }
    }
    public static class ReportHelper {
        public ReportHelper(com.tencent.thumbplayer.api.report.ITPBusinessReportManager a0) {
        }
        public void cgiRequest() {
        }
        public void cgiRequestFinish(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState a0, java.lang.String a1, java.lang.String a2) {
        }
        public void initReportHelper(com.tencent.qqlive.tvkplayer.api.TVKUserInfo a0, com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo a1) {
        }
        public void setHlsTag(java.lang.String a0) {
        }
        public void setNetVideoInfo(com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo a0) {
        }
    }
}
