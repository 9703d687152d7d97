// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

public class TVKDynamicsLogo {
    public TVKDynamicsLogo(android.content.Context a0, android.view.ViewGroup a1, int a2) {
    }
}
