// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerCommonEnum {
    public static java.lang.Object LIVE_STREAM_HLS_TAG;
    public static java.lang.Object PLAYER_AUDIO_DECODER_MEDIACODEC;
    public static java.lang.Object PLAYER_VIDEO_DECODER_FFMPEG;
    public static final int PLAYER_VIDEO_DECODER_MEDIACODEC = 10631;
}
