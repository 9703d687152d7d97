// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.vrtools.utils;

public class TVKVRUtil {
    public static void sensorRotationVector2Matrix(float[] a0, int a1, float[] a2) {
    }
}
