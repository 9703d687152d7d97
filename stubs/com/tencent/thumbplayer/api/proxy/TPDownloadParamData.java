// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api.proxy;

public class TPDownloadParamData {
    public java.lang.Object setAudioTrackKeyId(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setBase(java.lang.Object a0) {
        return null;
    }
    public void setClipCount(int a0) {
    }
    public java.lang.Object setClipNo(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setCurrentFormat(java.lang.Object a0) {
        return null;
    }
    public void setDlType(int a0) {
    }
    public java.lang.Object setDownloadFileID(java.lang.Object a0) {
        return null;
    }
    public void setFileDuration(long a0) {
    }
    public java.lang.Object setFileMD5(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setFileSize(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setFp2p(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setLinkVid(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setM3u8(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setTestid(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setTm(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setUrlExpireTime(java.lang.Object a0) {
        return null;
    }
}
