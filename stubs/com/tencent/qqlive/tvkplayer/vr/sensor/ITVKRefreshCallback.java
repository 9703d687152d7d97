// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.sensor;

public interface ITVKRefreshCallback {
    void updateAngle(float angleX, float angleY, float angleZ);
    void updateSensor(float[] mat);
    void updateSensorRun(java.lang.Runnable runnable);
}
