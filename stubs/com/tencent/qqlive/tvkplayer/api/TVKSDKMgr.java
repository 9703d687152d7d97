// Stand-in for the video player SDK (TVK player), which cannot be had here: its entry point. The
// set-up values go to TVKCommParams (where the SDK's code reads them), the log listener the app sets
// gets the SDK's log lines through TVKLogUtil, and the factory hands out views (the app's copy of the
// SDK's video view) and players.
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

import com.tencent.gamehelper.video.vicontroller.impl.tvk.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlive.tvkplayer.logic.TVKPlayerManager;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

public class TVKSDKMgr {

    private static final ITVKProxyFactory sFactory = new ITVKProxyFactory() {
        @Override
        public ITVKVideoViewBase createVideoView(Context context) {
            return new TVKPlayerVideoView(context, false);
        }

        /** A view that scrolls with a list draws through a TextureView. */
        @Override
        public ITVKVideoViewBase createVideoView_Scroll(Context context) {
            return new TVKPlayerVideoView(context, true);
        }

        @Override
        public ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView) {
            return TVKPlayerManager.create(context, videoView);
        }
    };

    public static ITVKProxyFactory getProxyFactory() {
        return sFactory;
    }

    public static void initSdk(Context context, String appKey, String qq) {
        TVKCommParams.init(context != null ? context.getApplicationContext() : null, qq);
    }

    /** With debug on, the SDK's verbose and debug lines are logged too. */
    public static void setDebugEnable(boolean debug) {
        TVKLogUtil.setDebugEnable(debug);
    }

    public static void setOnLogListener(OnLogListener listener) {
        TVKLogUtil.setOnLogListener(listener);
    }

    public interface OnLogListener {
        int d(String tag, String msg);
        int e(String tag, String msg);
        int i(String tag, String msg);
        int v(String tag, String msg);
        int w(String tag, String msg);
    }
}
