// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: what the download proxy is to
// know of a file to fetch (format, ids, size, length, addresses, clip), kept as set.
package com.tencent.thumbplayer.api.proxy;

public class TPDownloadParamData {
    private int mDlType;
    private String mCurrentFormat;
    private String mDownloadFileID;
    private String mAudioTrackKeyId;
    private long mFileSize;
    private long mFileDuration;
    private int mUrlExpireTime;
    private String mBase;
    private String mM3u8;
    private String mLinkVid;
    private int mFp2p;
    private int mTestid;
    private long mTm;
    private int mClipNo;
    private int mClipCount;
    private String mFileMD5;

    public void setDlType(int dlType) {
        mDlType = dlType;
    }

    public void setCurrentFormat(String format) {
        mCurrentFormat = format;
    }

    public void setDownloadFileID(String fileId) {
        mDownloadFileID = fileId;
    }

    public void setAudioTrackKeyId(String keyId) {
        mAudioTrackKeyId = keyId;
    }

    public void setFileSize(long size) {
        mFileSize = size;
    }

    public void setFileDuration(long durationMs) {
        mFileDuration = durationMs;
    }

    public void setUrlExpireTime(int expireTime) {
        mUrlExpireTime = expireTime;
    }

    public void setBase(String base) {
        mBase = base;
    }

    public void setM3u8(String m3u8) {
        mM3u8 = m3u8;
    }

    public void setLinkVid(String linkVid) {
        mLinkVid = linkVid;
    }

    public void setFp2p(int fp2p) {
        mFp2p = fp2p;
    }

    public void setTestid(int testId) {
        mTestid = testId;
    }

    public void setTm(long tm) {
        mTm = tm;
    }

    public void setClipNo(int clipNo) {
        mClipNo = clipNo;
    }

    public void setClipCount(int clipCount) {
        mClipCount = clipCount;
    }

    public void setFileMD5(String md5) {
        mFileMD5 = md5;
    }

    @Override
    public String toString() {
        return "dlType=" + mDlType + " format=" + mCurrentFormat + " fileId=" + mDownloadFileID + " size=" + mFileSize
                + " duration=" + mFileDuration + " clip=" + mClipNo + "/" + mClipCount;
    }
}
