// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.videoad;

public interface PauseAdCallback {
    public interface PauseAdStateListener {
        boolean canShowAd();
        void onAdReceived();
    }
}
