// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.logic;

public class TVKTrackInfoWithAudio extends com.tencent.qqlive.tvkplayer.api.TVKTrackInfo {
    public static java.lang.Object EXTERNAL_AUDIOTRACK;
    public static java.lang.Object GETVINFO_AUDIOTRACK;
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.AudioTrackInfo audioTrack;
    public boolean isSelected;
    public java.lang.String name;
    public java.lang.Object sourceType;
    public int trackType;
}
