// Stand-in for the video player SDK (TVK player), which cannot be had here: the base of the VR
// renderers. It keeps the config chooser, the view angles a renderer turns by, and the one
// orientation matrix that the gyroscope listener updates for all renderers; it draws nothing.
package com.tencent.qqlive.tvkplayer.vr.render;

import com.tencent.qqlive.tvkplayer.vr.config.ITVKVrConfigChooser;

public class TVKVrRenderBase {
    public static final Object initYLock = new Object();
    public static float mInitY;
    protected static final float[] mSensorMat = new float[16];

    protected ITVKVrConfigChooser mVRConfigChooser;
    protected float mAngleX;
    protected float mAngleY;

    public TVKVrRenderBase(ITVKVrConfigChooser chooser) {
        mVRConfigChooser = chooser;
    }

    public void reset() {
        mAngleX = 0;
        mAngleY = 0;
    }

    public static void updateSensorMat(float[] matrix) {
        synchronized (mSensorMat) {
            System.arraycopy(matrix, 0, mSensorMat, 0, Math.min(matrix.length, mSensorMat.length));
        }
    }
}
