// Stand-in for the video player SDK (TVK player), which cannot be had here: the base of the VR
// play report. Events given to inform() are handled one at a time on a thread of its own, each by
// the subclass's handler for it; the events an earlier run saved are sent first. Reports go out
// through the player's report channel (TVKReportOptions) and are logged.
package com.tencent.qqlive.tvkplayer.plugin.report.vrreport;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.plugin.report.options.TVKReportOptions;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKDiskReadWrite;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

import java.util.Map;

public abstract class TVKVrReportBase implements ITVKVrReport {
    private static final String TAG = "TVKReport-vrreport[TVKVrReportBase]";
    private static final int LAST_MSG = 1;
    protected static TVKDiskReadWrite mCache;
    protected final HandlerThread mSyncThread;
    private final Handler mHandler;

    public TVKVrReportBase(final Context context) {
        synchronized (TVKVrReportBase.class) {
            if (mCache == null) {
                mCache = new TVKDiskReadWrite(context, "TVKVrReport");
            }
        }
        mSyncThread = new HandlerThread("TVK-VrReport");
        mSyncThread.start();
        mHandler = new Handler(mSyncThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LAST_MSG) {
                    handleLastMsg(context);
                } else {
                    dispatch(msg);
                }
            }
        };
        mHandler.sendEmptyMessage(LAST_MSG);
    }

    /** An event of the play: its code (the constants of ITVKVrReport) and what goes with it. */
    @Override
    public void inform(int what, Object obj) {
        ReportMessage message;
        if (obj instanceof ReportMessage) {
            message = (ReportMessage) obj;
        } else {
            message = new ReportMessage();
            message.eventObject = obj;
        }
        message.mCurrentTime = SystemClock.elapsedRealtime();
        mHandler.obtainMessage(what, message).sendToTarget();
    }

    @Override
    public void release() {
        mSyncThread.quitSafely();
    }

    @Override
    public void _sendEvent(Context context, String eventName, TVKProperties properties) {
        try {
            TVKReportOptions.trackCustomKVEvent(context, eventName, properties.getProperties());
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
        TVKLogUtil.i(TAG, "Cmd:" + eventName + ", Msg Content =>" + properties.getProperties());
    }

    /** Adds to {@code report} each value of {@code extra} whose key it has not got. */
    protected void improvementProprietiesData(TVKProperties report, TVKProperties extra) {
        for (Map.Entry<Object, Object> e : extra.getProperties().entrySet()) {
            if (!report.has(String.valueOf(e.getKey()))) {
                report.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    private void dispatch(Message msg) {
        try {
            switch (msg.what) {
                case GETVINFO_RESPONSE:
                    handleGetVinfoResponse(msg);
                    break;
                case DEVICE_INFO:
                    handleDeviceInfo(msg);
                    break;
                case DOWNLOAD_PROGRESS_UPDATE:
                    handleDownloadProgressUpdate(msg);
                    break;
                case POSITION_UPDATE:
                    handlePositionUpdate(msg);
                    break;
                case IS_USE_PROXY:
                    handleIsUseProxy(msg);
                    break;
                case OPEN_MEDIA:
                    handleOpenMedia(msg);
                    break;
                case CLIP_START:
                    handleClipStart(msg);
                    break;
                case CLIP_EOF:
                    handleClipEof(msg);
                    break;
                case UPDATE_PARAM:
                    handleUpdateParam(msg);
                    break;
                case PLAYER_CREATE_START:
                    handlePlayerCreateStart(msg);
                    break;
                case PLAYER_CREATE_END:
                    handlePlayerCreateEnd(msg);
                    break;
                case AD_CGI_START:
                    handleAdCGIStart(msg);
                    break;
                case AD_CGI_END:
                    handleAdCGIEnd(msg);
                    break;
                case GETVINFO_START:
                    handleGetVinfoStart(msg);
                    break;
                case GETVKEY_START:
                    handleGetVKeyStart(msg);
                    break;
                case GETVKEY_END:
                    handleGetVKeyEnd(msg);
                    break;
                case VIDEOLOADING_START:
                    handleVideoLoadingStart(msg);
                    break;
                case VIDEOLOADING_END:
                    handleVideoLoadingEnd(msg);
                    break;
                case SECONDBUFFERING_START:
                    handleSecondBufferingStart(msg);
                    break;
                case SECONDBUFFERING_END:
                    handleSecondBufferingEnd(msg);
                    break;
                case SECONDBUFFERING_FIN:
                    handleSecondBufferingFin(msg);
                    break;
                case SWITCHDEFLOADING_START:
                    handleSwitchDefLoadingStart(msg);
                    break;
                case SWITCHDEFLOADING_END:
                    handleSwitchDefLoadingEnd(msg);
                    break;
                case ADLOADING_LOADING_START:
                    handleAdLoadingLoadingStart(msg);
                    break;
                case ADLOADING_LOADING_END:
                    handleAdLoadingLoadingEnd(msg);
                    break;
                case ADLOADING_PLAY_START:
                    handleAdLoadingPlayStart(msg);
                    break;
                case ADLOADING_PLAY_END:
                    handleAdLoadingPlayEnd(msg);
                    break;
                case SEEK_START:
                    handleSeekStart(msg);
                    break;
                case SEEK_END:
                    handleSeekEnd(msg);
                    break;
                case SWITCHDEF_START:
                    handleSwitchDefStart(msg);
                    break;
                case SWITCHDEF_END:
                    handleSwitchDefEnd(msg);
                    break;
                case PLAYVIDEO_FINISH:
                    handlePlayVideoFinish(msg);
                    break;
                case DOWNLOADKIT_CDN_URL_UPDATE:
                    handleDownloadKitCdnUrlUpdate(msg);
                    break;
                case DOWNLOADKIT_CDN_INFO_UPDATE:
                    handleDownloadKitCdnInfoUpate(msg);
                    break;
                case DOWNLOADKIT_PROTOCOL_UPDATE:
                    handleDownloadKitProtocolUpdate(msg);
                    break;
                case DOWNLOADKIT_DOWN_LOAD_STATUS_UPDATE:
                    handleDownloadKitDownLoadStatusUpdate(msg);
                    break;
                case VIDEO_PTS_SKIP:
                    handleVideoPtsSkip(msg);
                    break;
                case VIDEO_FIRST_VIDEO_DECODER_START:
                    handleVideoFirstVideoDecodeStart(msg);
                    break;
                case VIDEO_FIRST_FRAME_START:
                    handleVideoFirstFrameStart(msg);
                    break;
                case AUDIO_PTS_SKIP:
                    handleAudioPtsSkip(msg);
                    break;
                case SWITCH_AUDIO_START:
                    handleSwitchAudioStart(msg);
                    break;
                case SWITCH_AUDIO_START_TO_PLAYER:
                    handleSwitchAudioStartToPlayer(msg);
                    break;
                case SWITCH_AUDIO_LOADING_START:
                    handleSwitchAudioLoadingStart(msg);
                    break;
                case SWITCH_AUDIO_END:
                    handleSwitchAudioEnd(msg);
                    break;
                case SUBTITLE_LOAD_START:
                    handleSubTitleLoadStart(msg);
                    break;
                case SUBTITLE_LOAD_END:
                    handleSubTitleLoadEnd(msg);
                    break;
                case PLAYER_PAUSE:
                    handlePlayerPause(msg);
                    break;
                case PLAYER_RESUME:
                    handlePlayerResume(msg);
                    break;
                case PLAYER_PLAY:
                    handlePlayerPlay(msg);
                    break;
                case PLAYER_SPEED_RATIO_CHANGED:
                    handlePlayerSpeedRatioChanged(msg);
                    break;
                case PLAYER_EXIT_BACKGROUND:
                    handlePlayerExitBackground(msg);
                    break;
                case PLAYER_ENTER_FOREGROUND:
                    handlePlayerEnterForeground(msg);
                    break;
                case PLAYER_SAVE_REPORTDATA:
                    handlePlayerSaveReportData(msg);
                    break;
                case PLAYER_REALTIME_INFO_CHANGED:
                    handlePlayerRealtimeInfoChanged(msg);
                    break;
                case PLAYER_DECODE_MODE:
                    handlePlayerDecodeMode(msg);
                    break;
                case PLAYER_SUB_DECODE_MODE:
                    handlePlayerSubDecodeMode(msg);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
    }

    /** Sends the events an earlier run saved. */
    public abstract void handleLastMsg(Context context);

    public abstract void handleAdCGIEnd(Message msg);
    public abstract void handleAdCGIStart(Message msg);
    public abstract void handleAdLoadingLoadingEnd(Message msg);
    public abstract void handleAdLoadingLoadingStart(Message msg);
    public abstract void handleAdLoadingPlayEnd(Message msg);
    public abstract void handleAdLoadingPlayStart(Message msg);
    public abstract void handleAudioPtsSkip(Message msg);
    public abstract void handleClipEof(Message msg);
    public abstract void handleClipStart(Message msg);
    public abstract void handleDeviceInfo(Message msg);
    public abstract void handleDownloadKitCdnInfoUpate(Message msg);
    public abstract void handleDownloadKitCdnUrlUpdate(Message msg);
    public abstract void handleDownloadKitDownLoadStatusUpdate(Message msg);
    public abstract void handleDownloadKitProtocolUpdate(Message msg);
    public abstract void handleDownloadProgressUpdate(Message msg);
    public abstract void handleGetVKeyEnd(Message msg);
    public abstract void handleGetVKeyStart(Message msg);
    public abstract void handleGetVinfoResponse(Message msg);
    public abstract void handleGetVinfoStart(Message msg);
    public abstract void handleIsUseProxy(Message msg);
    public abstract void handleOpenMedia(Message msg);
    public abstract void handlePlayVideoFinish(Message msg);
    public abstract void handlePlayerCreateEnd(Message msg);
    public abstract void handlePlayerCreateStart(Message msg);
    public abstract void handlePlayerDecodeMode(Message msg);
    public abstract void handlePlayerEnterForeground(Message msg);
    public abstract void handlePlayerExitBackground(Message msg);
    public abstract void handlePlayerPause(Message msg);
    public abstract void handlePlayerPlay(Message msg);
    public abstract void handlePlayerRealtimeInfoChanged(Message msg);
    public abstract void handlePlayerResume(Message msg);
    public abstract void handlePlayerSaveReportData(Message msg);
    public abstract void handlePlayerSpeedRatioChanged(Message msg);
    public abstract void handlePlayerSubDecodeMode(Message msg);
    public abstract void handlePositionUpdate(Message msg);
    public abstract void handleSecondBufferingEnd(Message msg);
    public abstract void handleSecondBufferingFin(Message msg);
    public abstract void handleSecondBufferingStart(Message msg);
    public abstract void handleSeekEnd(Message msg);
    public abstract void handleSeekStart(Message msg);
    public abstract void handleSubTitleLoadEnd(Message msg);
    public abstract void handleSubTitleLoadStart(Message msg);
    public abstract void handleSwitchAudioEnd(Message msg);
    public abstract void handleSwitchAudioLoadingStart(Message msg);
    public abstract void handleSwitchAudioStart(Message msg);
    public abstract void handleSwitchAudioStartToPlayer(Message msg);
    public abstract void handleSwitchDefEnd(Message msg);
    public abstract void handleSwitchDefLoadingEnd(Message msg);
    public abstract void handleSwitchDefLoadingStart(Message msg);
    public abstract void handleSwitchDefStart(Message msg);
    public abstract void handleUpdateParam(Message msg);
    public abstract void handleVideoFirstFrameStart(Message msg);
    public abstract void handleVideoFirstVideoDecodeStart(Message msg);
    public abstract void handleVideoLoadingEnd(Message msg);
    public abstract void handleVideoLoadingStart(Message msg);
    public abstract void handleVideoPtsSkip(Message msg);
}
