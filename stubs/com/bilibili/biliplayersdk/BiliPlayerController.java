// Stand-in for the bilibili player SDK, which cannot be had here: only the members that its callers use.
package com.bilibili.biliplayersdk;

public class BiliPlayerController {
    public void changeQuality(com.bilibili.biliplayersdk.BiliPlayerQuality a0, java.lang.Object a1) {
    }
    public long getCurrentPosition() {
        return 0;
    }
    public java.lang.Object getPlayerState() {
        return null;
    }
    public java.util.ArrayList<com.bilibili.biliplayersdk.BiliPlayerQuality> getSupportQualities() {
        return null;
    }
    public int getTotalDuration() {
        return 0;
    }
    public void pause() {
    }
    public void play() {
    }
    public void playWithItem(com.bilibili.biliplayersdk.BiliPlayerItem a0, com.bilibili.biliplayersdk.BiliPlayerOptions a1) {
    }
    public void seekTo(int a0) {
    }
    public void setBufferingStateListener(java.lang.Object a0) {
    }
    public void setPlayerStateListener(java.lang.Object a0) {
    }
    public void setVideoProgressListener(java.lang.Object a0, int a1) {
    }
    public void shutDown() {
    }
    public interface BufferingStateListener {
        void onBufferingEnd();
        void onBufferingStart();
    }
    public interface PlayerStateListener {
        void onError(com.bilibili.biliplayersdk.BiliPlayerError a0);
        void onStateUpdate(com.bilibili.biliplayersdk.BiliPlayerState a0);
    }
    public interface VideoProgressListener {
        void onProgressUpdate(int a0);
    }
    public interface VideoQualityListener {
        void onQualityChangedFailed();
        void onQualityChangedSuccess(com.bilibili.biliplayersdk.BiliPlayerQuality a0, com.bilibili.biliplayersdk.BiliPlayerQuality a1);
    }
}
