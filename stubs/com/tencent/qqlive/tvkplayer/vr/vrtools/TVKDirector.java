// Stand-in for the video player SDK (TVK player), which cannot be had here: the VR camera. It keeps
// the turn angles and the orientation matrix it is given; nothing is drawn here.
package com.tencent.qqlive.tvkplayer.vr.vrtools;

public class TVKDirector {
    private float mDeltaX;
    private float mDeltaY;
    private final float[] mSensorMatrix = new float[16];

    public void setDeltaX(float deltaX) {
        mDeltaX = deltaX;
    }

    public void setDeltaY(float deltaY) {
        mDeltaY = deltaY;
    }

    public void updateSensorMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, mSensorMatrix, 0, Math.min(matrix.length, mSensorMatrix.length));
    }
}
