// Stand-in for the bilibili player SDK, which cannot be had here: only the members that its callers use.
package com.bilibili.biliplayersdk;

public class BiliPlayerState {
    public static java.lang.Object STATE_COMPLETED;
    public static java.lang.Object STATE_PAUSED;
    public static java.lang.Object STATE_PLAYING;
    public static java.lang.Object STATE_PREPARED;
}
