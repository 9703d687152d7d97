// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.logic;

public class TVKTrackInfoWithSubtitle extends com.tencent.qqlive.tvkplayer.api.TVKTrackInfo {
    public static java.lang.Object EXTERNAL_SUBTITLE;
    public static java.lang.Object GETVINFO_SUBTITLE;
    public boolean isSelected;
    public java.lang.String name;
    public java.lang.Object sourceType;
    public com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.SubTitle subTitle;
    public int trackType;
}
