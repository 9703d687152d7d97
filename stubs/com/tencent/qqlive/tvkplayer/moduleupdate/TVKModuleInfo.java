// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.moduleupdate;

public class TVKModuleInfo {
    public java.lang.Object getArch() {
        return null;
    }
    public java.lang.String getMd5() {
        return null;
    }
    public java.lang.String getModuleVersion() {
        return null;
    }
    public java.lang.String getSdkVersion() {
        return null;
    }
    public java.lang.Object getUrl() {
        return null;
    }
    public void setArch(java.lang.String a0) {
    }
    public void setMd5(java.lang.String a0) {
    }
    public void setModuleName(java.lang.String a0) {
    }
    public void setModuleVersion(java.lang.String a0) {
    }
    public java.lang.Object setSdkVersion(java.lang.Object a0) {
        return null;
    }
    public void setUrl(java.lang.String a0) {
    }
}
