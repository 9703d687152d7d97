// Stand-in for the video player SDK (TVK player), which cannot be had here: makes the inner view a
// video view draws into. The stand-in always makes a TVKTextureView, whatever the hints.
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;

public class TVKViewFactory {
    public static ITVKViewBase createPlayView(Context context, boolean textureViewEnabled, boolean forceCreate,
            boolean preferSurface) {
        return new TVKTextureView(context);
    }
}
