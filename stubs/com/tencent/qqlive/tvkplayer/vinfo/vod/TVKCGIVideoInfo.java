// Stand-in for the video player SDK (TVK player), which cannot be had here: a video as the SDK's
// video-info service describes it (format, key id, size, length, addresses, clips). No such service is
// here; the holder keeps its fields for the player to read.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import java.util.ArrayList;

public class TVKCGIVideoInfo {
    private String mVid;
    private String mKeyid;
    private String mSelectedFormat;
    private int mSelectedFormatID;
    private long mSelectedFilesize;
    private float mTd;
    private int mDltype;
    private int mCt;
    private String mBase;
    private String mM3u8;
    private String mLnk;
    private int mFp2p;
    private int mTstid;
    private long mTm;
    private final ArrayList<TVKCGIVideoMp4ClipInfo> mMp4ClipInfos = new ArrayList<>();

    public String getVid() {
        return mVid;
    }

    public String getKeyid() {
        return mKeyid;
    }

    public String getSelectedFormat() {
        return mSelectedFormat;
    }

    public int getSelectedFormatID() {
        return mSelectedFormatID;
    }

    public long getSelectedFilesize() {
        return mSelectedFilesize;
    }

    /** Length in seconds. */
    public float getTd() {
        return mTd;
    }

    public int getDltype() {
        return mDltype;
    }

    public int getCt() {
        return mCt;
    }

    public String getBase() {
        return mBase;
    }

    public String getM3u8() {
        return mM3u8;
    }

    public String getLnk() {
        return mLnk;
    }

    public int getFp2p() {
        return mFp2p;
    }

    public int getTstid() {
        return mTstid;
    }

    public long getTm() {
        return mTm;
    }

    public ArrayList<TVKCGIVideoMp4ClipInfo> getMp4ClipInfos() {
        return mMp4ClipInfos;
    }

    /** One clip of an MP4 video cut into clips. */
    public static class TVKCGIVideoMp4ClipInfo {
        private int mIdx;
        private long mSize;
        private double mDuration;
        private String mCmd5;
        private String mKeyid;

        public int getIdx() {
            return mIdx;
        }

        public long getSize() {
            return mSize;
        }

        /** Length in seconds. */
        public double getDuration() {
            return mDuration;
        }

        public String getCmd5() {
            return mCmd5;
        }

        public String getKeyid() {
            return mKeyid;
        }
    }
}
