// Stand-in for the LiteAV live-streaming SDK, which cannot be had here: only the members that its callers use.
package com.tencent.rtmp;

public class TXLivePusher {
    public TXLivePusher(java.lang.Object a0) {
    }
    public boolean isPushing() {
        return false;
    }
    public void pauseBGM() {
    }
    public void pausePusher() {
    }
    public boolean playBGM(java.lang.String a0) {
        return true;
    }
    public void resumeBGM() {
    }
    public void resumePusher() {
    }
    public void setConfig(com.tencent.rtmp.TXLivePushConfig a0) {
    }
    public boolean setBeautyFilter(int a0, int a1, int a2, int a3) {
        return true;
    }
    public void setMute(boolean a0) {
    }
    public void setPushListener(com.tencent.rtmp.ITXLivePushListener a0) {
    }
    public void setRenderRotation(int a0) {
    }
    public void startCameraPreview(com.tencent.rtmp.ui.TXCloudVideoView a0) {
    }
    public int startPusher(java.lang.String a0) {
        return 0;
    }
    public void startScreenCapture() {
    }
    public void stopBGM() {
    }
    public void stopCameraPreview(boolean a0) {
    }
    public void stopPusher() {
    }
    public void stopScreenCapture() {
    }
    public void switchCamera() {
    }
}
