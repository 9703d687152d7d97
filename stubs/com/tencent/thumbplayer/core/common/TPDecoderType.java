// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.core.common;

public class TPDecoderType {
    public static final int TP_VIDEO_DECODER_FFMPEG = 10621;
    public static final int TP_VIDEO_DECODER_MEDIACODEC = 10622;
}
