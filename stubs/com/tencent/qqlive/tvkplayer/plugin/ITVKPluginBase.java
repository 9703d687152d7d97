// Stand-in for the video player SDK (TVK player), which cannot be had here: a player plugin; by
// default a plugin ignores what it is not interested in.
package com.tencent.qqlive.tvkplayer.plugin;

public interface ITVKPluginBase {
    default void inform(int what, java.lang.Object info) {
    }
    default void onEvent(int what, int arg1, int arg2, java.lang.String msg, java.lang.Object obj) {
    }
    default void release() {
    }
}
