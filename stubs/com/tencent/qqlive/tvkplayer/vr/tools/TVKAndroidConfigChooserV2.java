// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.tools;

public class TVKAndroidConfigChooserV2 {
    public TVKAndroidConfigChooserV2(com.tencent.qqlive.tvkplayer.vr.tools.TVKAppSettings a0) {
    }
    public boolean chooseConfigManually(javax.microedition.khronos.egl.EGL10 a0, javax.microedition.khronos.egl.EGLDisplay a1) {
        return false;
    }
    public javax.microedition.khronos.egl.EGLConfig getMyConfig() {
        return null;
    }
}
