// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.view;

public interface IVideoViewBase {
    android.view.View getCurrentDisplayView();
    boolean isSurfaceReady();
}
