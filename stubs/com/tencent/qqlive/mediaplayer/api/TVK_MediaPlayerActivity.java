// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_MediaPlayerActivity {
    public com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerActivity.Mediaplayer mediaplayer;
    public void finish() {
    }
    public static class Mediaplayer {
        public void stop() {
        }
    }
}
