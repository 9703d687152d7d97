// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.player;

public class PlayerFactory {
    public static com.tencent.qqlive.mediaplayer.player.IPlayerBase createHardwarePlayer(android.content.Context a0, java.lang.Object a1, com.tencent.qqlive.mediaplayer.view.IVideoViewBase a2) {
        return null;
    }
    public static com.tencent.qqlive.mediaplayer.player.IPlayerBase createPlayer(android.content.Context a0, java.lang.Object a1, com.tencent.qqlive.mediaplayer.view.IVideoViewBase a2) {
        return null;
    }
    public static com.tencent.qqlive.mediaplayer.player.IPlayerBase createSelfPlayer(android.content.Context a0, java.lang.Object a1, com.tencent.qqlive.mediaplayer.view.IVideoViewBase a2) {
        return null;
    }
    public static com.tencent.qqlive.mediaplayer.player.IPlayerBase createSystemPlayer(android.content.Context a0, java.lang.Object a1, com.tencent.qqlive.mediaplayer.view.IVideoViewBase a2) {
        return null;
    }
}
