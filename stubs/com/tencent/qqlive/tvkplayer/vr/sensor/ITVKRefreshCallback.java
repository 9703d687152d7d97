// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.sensor;

public interface ITVKRefreshCallback {
    void updateAngle(float a0, float a1, float a2);
    void updateSensor(float[] a0);
    void updateSensorRun(java.lang.Runnable a0);
}
