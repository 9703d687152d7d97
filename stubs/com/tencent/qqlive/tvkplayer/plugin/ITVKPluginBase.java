// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin;

public interface ITVKPluginBase {
    void inform(int a0, java.lang.Object a1);
    void onEvent(int a0, int a1, int a2, java.lang.String a3, java.lang.Object a4);
    void release();
}
