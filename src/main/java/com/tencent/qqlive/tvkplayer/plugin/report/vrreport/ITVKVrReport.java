/*
 * Declares the contract for a report component that receives player events through inform as an
 * integer code plus an Object payload, is torn down with release, and can send a named event with
 * properties through _sendEvent. The int constants below are the codes used as that integer.
 * ReportMessage groups a current time, a position, two int arguments, a string and an object into
 * one record.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.vrreport;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;

public interface ITVKVrReport {
    /**
     * The fields have no modifier, so only code in this package can set or read them, even though
     * the nested class itself is implicitly public and static.
     */
    @SuppressWarnings("WeakerAccess")
    class ReportMessage {
        long mCurrentTime;
        long mCurrentPosition;
        int eventArg1;
        int eventArg2;
        String eventArg3;
        Object eventObject;
    }

    //播放器的状态
    enum PLAYER_STATUS {
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSE,
        BUFFERING,
        STOP
    }

    /**
     * Because msg is typed Object, an implementation has to cast it to the type it expects for
     * each code.
     */
    void inform(int what, Object msg);

    void release();

    void _sendEvent(Context context, final String EVENT_NAME, TVKProperties tvkProperties);

    /**
     * INDEX_BASE is 0x1000, which is 4096, so the derived codes run from 4097 for
     * GETVINFO_RESPONSE to 4107 for UPDATE_PARAM. All of them lie below the smallest literal code
     * in this interface, 5097.
     */
    int INDEX_BASE = 0x1000;
    int GETVINFO_RESPONSE = INDEX_BASE + 1;  //收到getVinfo的结果
    int DEVICE_INFO = INDEX_BASE + 3;
    int VERSION_INFO = INDEX_BASE + 4;
    int DOWNLOAD_PROGRESS_UPDATE = INDEX_BASE + 5; //进度回调
    int POSITION_UPDATE = INDEX_BASE + 6;
    int IS_USE_PROXY = INDEX_BASE + 7;//是否使用proxy
    int OPEN_MEDIA = INDEX_BASE + 8;
    int CLIP_START = INDEX_BASE + 9; //实际开始播放这段视频
    int CLIP_EOF = INDEX_BASE + 10; //这段视频播放结束
    int UPDATE_PARAM = INDEX_BASE + 11; //更新param
    /**
     * From here on the codes are fixed literals rather than offsets, so changing INDEX_BASE does
     * not move them. Any new code must not repeat an existing value, because a single int is all
     * that identifies an event.
     */
    int PLAYER_CREATE_START = 5097;
    int PLAYER_CREATE_END = 5098;
    int AD_CGI_START = 5106;
    int AD_CGI_END = 5108;
    int GETVINFO_START = 5116;
    int GETVKEY_START = 5126;
    int GETVKEY_END = 5127;
    int VIDEOLOADING_START = 5146;
    int VIDEOLOADING_END = 5147;
    int SECONDBUFFERING_START = 5166;
    int SECONDBUFFERING_END = 5167;
    int SECONDBUFFERING_FIN = 5168;
    int SWITCHDEFLOADING_START = 5156;
    int SWITCHDEFLOADING_END = 5157;
    int ADLOADING_LOADING_START = 5137;
    int ADLOADING_LOADING_END = 5138;
    int ADLOADING_PLAY_START = 5139;
    int ADLOADING_PLAY_END = 5140;
    int SEEK_START = 5176;
    int SEEK_END = 5177;
    int SWITCHDEF_START = 5186;
    int SWITCHDEF_END = 5187;
    int PLAYVIDEO_FINISH = 5196;

    int DOWNLOADKIT_CDN_URL_UPDATE = 14296;//url
    int DOWNLOADKIT_CDN_INFO_UPDATE = 14297;//cdn
    int DOWNLOADKIT_PROTOCOL_UPDATE = 14298;//protocol
    int DOWNLOADKIT_DOWN_LOAD_STATUS_UPDATE = 14299;//current download status

    //---videoloading-actionid
    int VIDEO_PTS_SKIP = 14496;//视频pts跳变
    int VIDEO_FIRST_VIDEO_DECODER_START = 14396;
    int VIDEO_FIRST_FRAME_START = 14397;
    //---audioloading-actionid
    int AUDIO_PTS_SKIP = 14597;//音频pts跳变

    //---switchAudio---actionid
    int SWITCH_AUDIO_START = 14796;
    int SWITCH_AUDIO_START_TO_PLAYER = 14797;
    int SWITCH_AUDIO_LOADING_START = 14798;
    int SWITCH_AUDIO_END = 14799;

    //---subtitle---actionid
    int SUBTITLE_LOAD_START = 14696;
    int SUBTITLE_LOAD_END = 14697;

    //---player---actionid
    int PLAYER_PAUSE = 14098;
    int PLAYER_RESUME = 14099;
    int PLAYER_PLAY = 14100;
    int PLAYER_SPEED_RATIO_CHANGED = 14101;
    int PLAYER_EXIT_BACKGROUND = 14106;
    int PLAYER_ENTER_FOREGROUND = 14107;
    int PLAYER_SAVE_REPORTDATA = 14116;
    int PLAYER_REALTIME_INFO_CHANGED = 14117;
    int PLAYER_DECODE_MODE = 14196;//播放器解码信息
    int PLAYER_SUB_DECODE_MODE = 14197;//播放器子解码信息

}
