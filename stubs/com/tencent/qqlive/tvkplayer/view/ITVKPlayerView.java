// Stand-in for the video player SDK (TVK player), which cannot be had here: a view that shows a
// player's picture.
package com.tencent.qqlive.tvkplayer.view;

import android.view.View;

public interface ITVKPlayerView {
    View getCurrentDisplayView();
}
