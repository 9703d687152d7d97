// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKCommonErrorCodeUtil {
    public static final int CGI_DEFLIST_EMPTY = 10626;
    public static final int PLAYER_ERR_BUFFERING_TIMEOUT = 10627;
    public static final int PLAYER_ERR_PREPARED_TIMEOUT = 10628;
}
