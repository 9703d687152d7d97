// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: what the player asks of
// its pre-roll ad (written from its implementer, VideoPreAdImpl).
package com.tencent.qqlive.mediaplayer.videoad;

import android.view.KeyEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public interface VideoAdController {
    void loadPreAd(TVK_PlayerVideoInfo playerVideoInfo, String videoDefinition, TVK_UserInfo userInfo);
    void preLoadNextAd(TVK_PlayerVideoInfo playerVideoInfo, String videoDefinition, TVK_UserInfo userInfo);
    void setVideoAdListener(VideoAdListener listener);
    void startAd();
    void closeVideo();
    void skipAd();
    void pauseAd();
    void onSurfaceDestroyed();
    void onSurfaceCreated();
    boolean isAdSelectReceived();
    long getAdDuration();
    boolean isAdMidPagePresent();
    void removeAdMidPage();
    boolean isPlayRequested();
    boolean isNotPlaying();
    boolean isPlayerPaused();
    boolean isWaitingForPlayer();
    void release();
    void onClickReturnInAd();
    void onClickPlayInAd();
    long getRemainingDuration();
    long getPlayedPosition();
    void updateUserInfo(TVK_UserInfo info);
    String getRequestId();
    int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException,
            IllegalAccessException;
    void setMiniView(boolean miniView);
    boolean isWarnerVideo();
    boolean setMuted(boolean muted);
    void setVideoView(IVideoViewBase videoView);
    boolean handleKeyEvent(KeyEvent event);
}
