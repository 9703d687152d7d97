// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: the task that a
// post-roll ad posts once its surface is there, to play the ad it held back for want of one.
package com.tencent.qqlive.mediaplayer.videoad;

public class OpenPlayerTask implements Runnable {
    private final VideoPostrollAdImpl mOwner;

    public OpenPlayerTask(VideoPostrollAdImpl owner) {
        mOwner = owner;
    }

    @Override
    public void run() {
        mOwner.playSinglePlay();
    }
}
