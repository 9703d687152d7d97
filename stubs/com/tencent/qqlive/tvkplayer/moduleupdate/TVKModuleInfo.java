// Stand-in for the video player SDK (TVK player), which cannot be had here: the description of a
// downloadable player module (name, versions, address, checksum, CPU architecture), kept as set.
package com.tencent.qqlive.tvkplayer.moduleupdate;

public class TVKModuleInfo {
    private String mModuleName;
    private String mModuleVersion;
    private String mSdkVersion;
    private String mUrl;
    private String mMd5;
    private String mArch;

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public String getModuleVersion() {
        return mModuleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        mModuleVersion = moduleVersion;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public String getArch() {
        return mArch;
    }

    public void setArch(String arch) {
        mArch = arch;
    }
}
