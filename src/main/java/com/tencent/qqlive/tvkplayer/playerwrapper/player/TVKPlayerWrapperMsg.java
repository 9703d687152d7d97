/*
 * Defines the integer event codes that the player wrapper reports, plus the two definition-switch
 * mode values, as public constants on one class. Code 0 marks an unknown event. The 100s mostly
 * cover playback, decoding, buffering and track events. The 200s cover download, CDN, protocol and
 * proxy updates. The 500s cover video-info requests, adaptive-bitrate switching, interactive
 * playback, surfaces, subtitles and definition or audio-track switching. StringDefine maps a code
 * back to a lower-case constant name through TVKPlayerAnnotations, so each constant serves both as
 * a value and as a readable label.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * The class-level FieldStrDefine marker comes from TVKPlayerAnnotations, the same helper that
 * StringDefine hands this class to when it resolves names.
 */
@TVKPlayerAnnotations.FieldStrDefine
public class TVKPlayerWrapperMsg {
    /**
     * Every other constant in this class is non-zero, so 0 never collides with a real event or
     * mode.
     */
    public static final int PLAYER_INFO_UNKNOW = 0;              ///< 未知
    /**
     * Codes are grouped by meaning, not sorted by value, so search the whole class for a value
     * before adding a new constant.
     */
    public static final int PLAYER_INFO_RETRY_PLAYER = 200;              //重用模式下重新open视频
    public static final int PLAYER_INFO_ALL_DOWNLOAD_FINISH = 201;
    public static final int PLAYER_INFO_PLAYER_TYPE = 124;                //窗口播放器类型
    public static final int PLAYER_INFO_FIRST_CLIP_OPENED = 100; ///< 第一次视频Open时回调
    public static final int PLAYER_INFO_PACKET_READ = 101; ///< 视频开始读回调
    public static final int PLAYER_INFO_FIRST_VIDEO_DECODER_START = 103; ///< 第一次开始视频解码回调
    public static final int PLAYER_INFO_FIRST_AUDIO_DECODER_START = 102; ///< 第一次开始音频解码回调
    public static final int PLAYER_INFO_FIRST_AUDIO_FRAME_RENDERED = 104; ///< 第一帧音频数据渲染回调
    public static final int PLAYER_INFO_FIRST_VIDEO_FRAME_RENDERED = 105; ///< 第一次视频渲染回调
    public static final int PLAYER_INFO_FIRST_PACKET_READ = 106;  ///< 第一次validread,视频开始读回调
    public static final int PLAYER_INFO_CURRENT_LOOP_START = 107; ///< 一轮循环start
    public static final int PLAYER_INFO_CURRENT_LOOP_END = 108; ///< 一轮循环end
    public static final int PLAYER_INFO_CLIP_EOS = 109;           //播放文件结束
    public static final int PLAYER_INFO_BUFFERING_START = 112; ///< 缓冲开始，type为int类型msg2的值代表缓冲开始原因。
    public static final int PLAYER_INFO_BUFFERING_END = 113; ///< 缓冲结束
    public static final int PLAYER_INFO_EOS = 110;                //播放结束
    public static final int PLAYER_INFO_AUDIO_DECODER_TYPE = 114; //音频解码器类型
    public static final int PLAYER_INFO_VIDEO_DECODER_TYPE = 115; //视频解码器类型
    public static final int PLAYER_INFO_AUDIO_SW_DECODING_SLOW = 116;//软解码太慢, 用户需要把分辨率调成标清
    public static final int PLAYER_INFO_AUDIO_HW_DECODING_SLOW = 117; //硬解码太慢, 用户需要到设置页面改成软件解码
    public static final int PLAYER_INFO_VIDEO_SW_DECODING_SLOW = 118;//软解码太慢, 用户需要把分辨率调成标清
    public static final int PLAYER_INFO_VIDEO_HW_DECODING_SLOW = 119; //硬解码太慢, 用户需要到设置页面改成软件解码
    public static final int PLAYER_INFO_NEED_TO_ROTATE_SURFACE = 121;//MediaCodec播放时,需要对Surface进行旋转操作
    public static final int PLAYER_INFO_MEDIACODEC_VIDEO_CROP = 122;//MediaCodec播放时,对Surface进行剪切操作的参数变化
    public static final int PLAYER_INFO_PRIVATE_HLS_TAG = 123;//HLS private tag
    public static final int PLAYER_INFO_SELECT_TRACK = 130;

    public static final int PLAYER_INFO_CGI_REQUEST = 520;//请求cgi信息
    public static final int PLAYER_INFO_CGI_RESPONSE = 521;             //收到cgi回包


    public static final int PLAYER_INFO_SWITCH_DEFINITION = 111; ///< 清晰度切换回调,int类型msg1的值代表切换结果,0代表成功,其它值代表失败.
    public static final int PLAYER_INFO_OBJECT_URL_EXPIRED = 208; ///< 点播或离线下载模式，当前播放的视频源因为某些原因无法播放或者下载，如url过期等
    public static final int PLAYER_INFO_OFFLINE_VIDEO_NO_MORE_CACHE =
            209; ///< 离线模式在pause情况下，无法继续缓存
    public static final int PLAYER_INFO_DOWNLOAD_STATUS_UPDATE =
            206; ///< 离线下载模式，msg1代表下载状态TVKPlayer::OfflineTaskStatus
    public static final int PLAYER_INFO_OBJECT_DOWNLOAD_PROGRESS_UPDATE =
            207; ///< 离线下载模式，下载进度更新。带50百分点后多一个double param
    public static final int PLAYER_INFO_OBJECT_PLAY_CDN_URL_UPDATE =
            203;      ///< 点播、直播、离线下载、本地离线播放视频源真实CDN域名更新，仅用于domain统计。
    public static final int PLAYER_INFO_PROTOCOL_UPDATE =
            205;          ///< 协议更新,点播、直播、离线下载、本地离线播放视频源协议更新
    public static final int PLAYER_INFO_OBJECT_PLAY_CDN_INFO_UPDATE =
            204;     ///< 点播、直播、离线下载、本地离线播放，http协议error code更新类型来源，0-无，2-客户端，22-server，26-cnd等
    public static final int PLAYER_INFO_BUFFER_TIMEOUT = 527;            ///< 点播播放过程中connect或者read时网络超时
    public static final int PLAYER_INFO_PREPARE_TIMEOUT = 526;           ///< 点播播放过程中,prepare时网络超时
    public static final int PLAYER_INFO_REFRESH_PLAYET_START = 528;              //刷新播放器开始
    public static final int PLAYER_INFO_REFRESH_PLAYET_END = 529;              //刷新播放器结束
    public static final int PLAYER_INFO_PLAYER_ID = 530;             ///< 点播播放时服务器回传的player id，用于播放质量统计


    public static final int PLAYER_INFO_TV_TEST_CDN_URL = 509;             ///< tv 测试切cdn ，返回cdn地址
    public static final int PLAYER_INFO_RETRY_PLAYER_DONE = 508;                   ///< 重试播放完成
    /**
     * These two are mode values, not event codes; they share the int space with the events but
     * differ from every value declared here.
     */
    public static final int PLAYER_SWITCH_DEFINITION_MODE_SEAMLESS = 1;               ///< 模式1:无缝切换
    public static final int PLAYER_SWITCH_DEFINITION_MODE_REOPEN = 2;                  ///< 模式2:重新打开切换

    /**
     * The START and END pairs, such as 502 and 503, 528 and 529, 511 and 512, and 128 and 129,
     * bracket one operation each.
     */
    public static final int PLAYER_INFO_START_GET_VINFO = 502;             ///< 开始getvinfo
    public static final int PLAYER_INFO_END_GET_VINFO = 503;               ///< 完成getvinfo，msg为错误码，0为成功

    public static final int PLAYER_INFO_NEXT_NET_VINFO = 504;                ///< 拉取下一个getvinfo , context传递vid
    public static final int PLAYER_INFO_FETCH_NEXT_VIDEO_INFO = 505; ///< 预拉取下一个点播视频信息, TVKVideoInfo, 需要在此回调里决定是否拉下一个点播信息。
    // 新的通知格式没有msgob了,改用context（之后也支持msg1,msg2,但不建议用）
    public static final int PLAYER_INFO_LOOP_VIDEO_START = 506;               ///< 轮询播放开始, msgob为String
    public static final int PLAYER_INFO_CURRENT_VID_DOWNLOAD_FIN =
            510;           ///< 当前vid的所有流数据缓存完毕通知

    //  开始自适应通知
    public static final int PLAYER_INFO_SELFADAPTIVE_SWITCH_START =
            511;           ///< 自适应码流切换的起始位置，用于自适应码流，起始通知（TVKSelfAdaptiveInfo对象）

    //  结束自适应通知
    public static final int PLAYER_INFO_SELFADAPTIVE_SWITCH_END =
            512;              ///< 自适应码流切换的完成位置，用于自适应码流，完成通知（TVKSelfAdaptiveInfo对象）

    /**
     * This is the failure counterpart to the 511 start and 512 end pair above.
     */
    public static final int PLAYER_INFO_SELFADAPTIVE_SWITCH_FAILED = 513;       ///< 自适应码流切换失败通知

    public static final int PLAYER_INFO_INTERACTIVE_EOF =
            514;               ///< 点播播放过程中取到互动剧情信息

    public static final int PLAYER_INFO_INTERACTIVE_START =
            515;               ///< 点播播放过程中已经停止无缝切换，开始启动播放器切换播放文件（用于暂停互动的UI显示）

    public static final int PLAYER_SURFACE_CREATED = 518;                    ///< 点播播放surface已创建
    public static final int PLAYER_SURFACE_DESTROYED = 519;                   ///< 点播播放surface已销毁

    public static final int PLAYER_INFO_DOLBY_DECODE_FAIL = 501;                        ///< 杜比解码失败，播放杜比视频失败

    public static final int PLAYER_INFO_LONG1_IS_USE_PROXY = 210;      ///< 当前是否使用代理
    public static final int PLAYER_INFO_SWITCH_DEFINITION_SELF_ADAPTION = 211;                 ///< 自适应清晰度切换

    public static final int PLAYER_INFO_SUBTITLE_SEL_START = 128;           ///< 字幕开始切换
    public static final int PLAYER_INFO_SWITCH_AUDIOTRACK_DONE = 126;           ///< 音轨切换完毕
    public static final int PLAYER_INFO_SUBTITLE_SEL_END = 129;           ///< 字幕完成切换
    public static final int PLAYER_INFO_SUBTITLE_FIRST_LOAD =
            516; ///< 首次获取到字幕位置，用于区分是否需要显示字幕

    /**
     * Codes 522 to 525 mark the stages of a definition or audio-track switch, apart from the 111
     * result code and the 126 completion code.
     */
    public static final int PLAYER_INFO_SWITCH_DEFINITION_START = 522;              ///清晰度切换服务端开始请求
    public static final int PLAYER_INFO_SWITCH_DEFINITION_PLAYER_START = 523;              ///清晰度切换请求到播放器
    public static final int PLAYER_INFO_SWITCH_AUDIOTRACK_USER_SWITCH_START = 524;              ///< start user behavior to switch audiotrack
    public static final int PLAYER_INFO_SWITCH_AUDIOTRACK_SET_URL_TO_PLAYER_START = 525;              ///<send new audio track url to player

    public static final int PLAYER_INFO_OFFLINE_2_ONLINE = 517;                      //离线转在线播放,由player抛出后,让平台去重新get url

    public static String StringDefine(int value) {
        String name = TVKPlayerAnnotations.fieldStrDefine(TVKPlayerWrapperMsg.class, value);
        name = name.toLowerCase(java.util.Locale.ROOT);
        return name;
    }
}
