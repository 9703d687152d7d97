/*
 * Callback that VideoManager.setState calls with the new MediaState on each real change.
 */
package com.tencent.gamehelper.video.vicontroller;

public interface StateListener {
    void onStateChanged(VideoManager.MediaState mediaState);
}
