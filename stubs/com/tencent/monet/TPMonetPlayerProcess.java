// Stand-in for the Monet video post-processing SDK, which cannot be had here: only the members that its callers use.
package com.tencent.monet;

public class TPMonetPlayerProcess {
    public TPMonetPlayerProcess(android.content.Context a0) {
    }
    public android.graphics.SurfaceTexture getInputSurface() {
        return null;
    }
    public android.graphics.SurfaceTexture m() {
        return null;
    }
    public void o(int a0, int a1, int a2) {
    }
    public int prepare() {
        return 0;
    }
    public void setRenderObject(java.lang.Object a0) {
    }
    public void setVideoCropInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
    }
    public void setVideoSize(java.lang.Object a0, java.lang.Object a1) {
    }
    public void t(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
    }
    public void u(int a0, int a1) {
    }
    public void v(java.lang.Object a0) {
    }
    public void w() {
    }
}
