// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api;

public class TPPropertyID {
    public static final int LONG_PLAYER_ADDRESS = 10629;
    public static final int STRING_MEDIA_INFO = 10630;
}
