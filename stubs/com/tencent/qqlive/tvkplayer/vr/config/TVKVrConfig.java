// Stand-in for the video player SDK (TVK player), which cannot be had here: a VR play's settings
// (the caller's key/value map, e.g. VR_MODE, whether the gyroscope steers the view, and the view
// pattern), kept as given.
package com.tencent.qqlive.tvkplayer.vr.config;

import java.util.HashMap;
import java.util.Map;

public class TVKVrConfig {
    private Map<String, String> mConfigMap;
    private boolean mGypsenor;
    private int mVrVisonType;

    public Map<String, String> getVRConfigMap() {
        return mConfigMap;
    }

    public void setVRConfigMap(Map<String, String> config) {
        mConfigMap = config != null ? new HashMap<>(config) : null;
    }

    public boolean isEnalbeGypsenor() {
        return mGypsenor;
    }

    public void setGypsenor(boolean enable) {
        mGypsenor = enable;
    }

    public void setVrVisonType(int type) {
        mVrVisonType = type;
    }
}
