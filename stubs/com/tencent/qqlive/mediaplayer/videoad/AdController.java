// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: what the player asks of
// its post-roll ad (written from its implementer, VideoPostrollAdImpl).
package com.tencent.qqlive.mediaplayer.videoad;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public interface AdController {
    void loadAd(TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo);
    void setAdCallback(AdCallback adCallback);
    void notifyVideoFinished();
    boolean isAdActive();
    void prepareAd();
    void resumeAd();
    void pauseAd();
    void releaseAd();
    void onSurfaceDestroyed();
    void closeAd();
    void cancelAd();
    long getPlayPosition();
    void skipAd();
    void onSurfaceCreated();
    boolean isMidPagePresent();
    void removeMidPage();
    boolean isContinuePending();
    boolean isNotPlaying();
    boolean isPlayerReady();
    boolean isPlayerRunning();
    void onClickReturnInAd();
    void updateUserInfo(TVK_UserInfo userInfo);
    int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException,
            IllegalAccessException;
    void setMiniView(boolean flag);
    boolean isWarnerVideo();
    boolean setMiniWindowEnabled(boolean on);
    void setVideoView(IVideoViewBase player);
    long getTotalDuration();
}
