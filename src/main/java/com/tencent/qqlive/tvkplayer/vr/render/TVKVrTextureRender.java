/*
 * Renders the VR picture through one sphere object, chosen from the config: the half-sphere
 * TVKVrTextureSphere180 when the "VR_MODE" entry equals "3D_MODE", otherwise
 * TVKVrTextureSphereFast, both with radius 1. Each render call pushes the inherited angle and
 * sensor-matrix fields into the director and then lets the sphere draw. reset() restores the base
 * state, then sets the vertical angle to -180 and resets the sphere.
 */
package com.tencent.qqlive.tvkplayer.vr.render;

import com.tencent.qqlive.tvkplayer.vr.config.ITVKVrConfigChooser;
import com.tencent.qqlive.tvkplayer.vr.objects.ITVKVrSphere;
import com.tencent.qqlive.tvkplayer.vr.objects.TVKVrTextureSphere180;
import com.tencent.qqlive.tvkplayer.vr.objects.TVKVrTextureSphereFast;
import com.tencent.qqlive.tvkplayer.vr.vrtools.TVKDirector;

public class TVKVrTextureRender extends TVKVrRenderBase {
    private static final String TAG = "TVKPlayer[TVKVrTextureRender.java]";

    private ITVKVrSphere mSphere = null;

    public TVKVrTextureRender(ITVKVrConfigChooser vrConfigChooser) {
        super(vrConfigChooser);
        // A null chooser, config or map, or a missing "VR_MODE" key, all lead to the fast sphere;
        // only the exact value "3D_MODE" selects the 180 sphere.
        if (vrConfigChooser == null
                || vrConfigChooser.getVRConfig() == null
                || vrConfigChooser.getVRConfig().getVRConfigMap() == null
                || !vrConfigChooser.getVRConfig().getVRConfigMap().containsKey("VR_MODE")
                || !vrConfigChooser.getVRConfig().getVRConfigMap().get("VR_MODE").equals("3D_MODE")) {
            mSphere = new TVKVrTextureSphereFast(1.f,vrConfigChooser);
        } else {
            mSphere = new TVKVrTextureSphere180(1.f,vrConfigChooser);
        }
    }


    public void render(TVKDirector director, int surfaceExchangeType, int width, int height, int extraParam) {
        // The sphere is normally built in the constructor; if it is null here, it is rebuilt using
        // the same mode rule.
        if (mSphere == null) {
            if (mVRConfigChooser == null
                    || mVRConfigChooser.getVRConfig() == null
                    || mVRConfigChooser.getVRConfig().getVRConfigMap() == null
                    || !mVRConfigChooser.getVRConfig().getVRConfigMap().containsKey("VR_MODE")
                    || !mVRConfigChooser.getVRConfig().getVRConfigMap().get("VR_MODE").equals("3D_MODE")) {
                mSphere = new TVKVrTextureSphereFast(1.0f, mVRConfigChooser);
            } else {
                mSphere = new TVKVrTextureSphere180(1.0f, mVRConfigChooser);
            }
        }

        //非联动调整
        director.setDeltaY(mAngleY);
        director.setDeltaX(mAngleX);

        // The deltas and the sensor matrix are handed to the director before the sphere draws, so
        // this frame uses the current angles.
        director.updateSensorMatrix(mSensorMat);
        mSphere.render(director, surfaceExchangeType, width, height, extraParam);
    }

    @Override
    public void reset() {
        super.reset();
        // This is set after super.reset(), so -180 is the value that stays.
        mAngleY = -180;
        if (mSphere != null) {
            mSphere.reset();
        }
    }
}
