// Stand-in for the video player SDK (TVK player), which cannot be had here: its entry point, which
// keeps the set-up values and hands out the factory of views and players.
package com.tencent.qqlive.tvkplayer.api;

public class TVKSDKMgr {
    private static android.content.Context sContext;
    private static String sAppKey;
    private static String sQq;
    private static boolean sDebug;
    private static OnLogListener sLogListener;

    private static final com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory sFactory =
            new com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory() {
        @Override
        public com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase createVideoView(android.content.Context context) {
            return new com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView(context);
        }

        @Override
        public com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase createVideoView_Scroll(android.content.Context context) {
            return new com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView(context);
        }

        @Override
        public ITVKMediaPlayer createMediaPlayer(android.content.Context context,
                com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase videoView) {
            return com.tencent.qqlive.tvkplayer.logic.TVKPlayerManager.create(context, videoView);
        }
    };

    public static com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory getProxyFactory() {
        return sFactory;
    }

    public static void initSdk(android.content.Context context, String appKey, String qq) {
        sContext = context != null ? context.getApplicationContext() : null;
        sAppKey = appKey;
        sQq = qq;
    }

    public static void setDebugEnable(boolean debug) {
        sDebug = debug;
    }

    public static void setOnLogListener(OnLogListener listener) {
        sLogListener = listener;
    }

    public interface OnLogListener {
        int d(java.lang.String a0, java.lang.String a1);
        int e(java.lang.String a0, java.lang.String a1);
        int i(java.lang.String a0, java.lang.String a1);
        int v(java.lang.String a0, java.lang.String a1);
        int w(java.lang.String a0, java.lang.String a1);
    }
}
