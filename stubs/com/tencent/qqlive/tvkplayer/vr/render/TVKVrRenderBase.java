// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.render;

public class TVKVrRenderBase {
    public static java.lang.Object initYLock;
    public static float mInitY;
    public TVKVrRenderBase(com.tencent.qqlive.tvkplayer.vr.config.ITVKVrConfigChooser a0) {
    }
    public void reset() {
    }
    public static void updateSensorMat(float[] a0) {
    }
}
