// Stand-in for the LiteAV live-streaming SDK, which cannot be had here: only the members that its callers use.
package com.tencent.rtmp;

public class TXLivePushConfig {
    public void setAutoAdjustBitrate(boolean a0) {
    }
    public void setCustomModeType(int a0) {
    }
    public void setHardwareAcceleration(int a0) {
    }
    public void setHomeOrientation(int a0) {
    }
    public void setPauseFlag(int a0) {
    }
    public void setPauseImg(android.graphics.Bitmap a0) {
    }
    public void setPauseImg(int a0, int a1) {
    }
    public void setVideoBitrate(int a0) {
    }
    public void setVideoResolution(int a0) {
    }
}
