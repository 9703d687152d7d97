// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerCommonEnum {
    /** The HLS tags a live stream reports to the player: none are asked for here. */
    public static final String[] LIVE_STREAM_HLS_TAG = new String[0];
    /** The player's own numbers for its decoders (video 1063x, audio 1064x). */
    public static final int PLAYER_AUDIO_DECODER_MEDIACODEC = 10641;
    public static final int PLAYER_VIDEO_DECODER_FFMPEG = 10630;
    public static final int PLAYER_VIDEO_DECODER_MEDIACODEC = 10631;
}
