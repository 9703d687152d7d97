// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.view;

public class TVKViewFactory {
    public static com.tencent.qqlive.tvkplayer.view.ITVKViewBase createPlayView(android.content.Context a0, boolean a1, boolean a2, boolean a3) {
        return null;
    }
}
